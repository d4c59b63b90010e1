/*
 * Maps the JSON reply for one exclusive topic into plain serializable objects: ExclusiveInfo for
 * the topic, PromShow with its PromImg list for the promo video and carousel, and ExcWork for a
 * work that holds a single or an album. Each constructor copies only the keys present in the
 * JSONObject, so an absent key leaves its field at the Java default. Building an ExclusiveInfo
 * whose isuserlike is "1" also adds the singer's user id to the application-wide enjoyedUserIds
 * set. No constructor here fills mExcWorks.
 */
package com.iflytek.http.protocol.queryexclusivedetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryhomeres.SingleItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 根据专属专题编号获取专属详情返回结果
 */
public class QueryExclusiveDetailResult extends BaseResult {

    private static final long serialVersionUID = 2306105882507407141L;

    /**
     * No code in this class assigns it, so it stays null until a caller sets it directly.
     */
    public ExclusiveInfo mExclusiveInfo;

    public static class ExclusiveInfo implements Serializable {
        /**
         * The constructor stores psmode as a raw string in mPsMode and does not turn it into any
         * of these int values.
         */
        public static final int MODE_VIDEO = 1;
        public static final int MODE_SINGLEPIC = 2;
        public static final int MODE_PICS = 3;
        public static final int MODE_BANNER = 4;

        private static final long serialVersionUID = -2683218550574940475L;

        /**
         * Leaves every field at its default: null, 0 or false.
         */
        public ExclusiveInfo() {

        }

        /**
         * obj must not be null, because the first containsKey call would throw a
         * NullPointerException. userid is read before isuserlike, so mUserId is already set when
         * it is added to the shared set.
         */
        public ExclusiveInfo(JSONObject obj) {
            // 专题背景
            if (obj.containsKey("excbgurl")) {
                mExcbgurl = obj.getString("excbgurl");
            }
            // 专题ID
            if (obj.containsKey("excno")) {
                mId = obj.getString("excno");
            }
            // 歌手用户ID
            if (obj.containsKey("userid")) {
                mUserId = obj.getString("userid");
            }
            // 用户是否已享受
            if (obj.containsKey("isuserlike")) {
                String isuserlike = obj.getString("isuserlike");
                // A null or blank value counts as not enjoyed, and only "1" sets mIsEnjoyed; for
                // example, "0" or "" leaves it false.
                if (!StringUtils.isBlank(isuserlike)) {
                    if ("1".equalsIgnoreCase(isuserlike)) {
                        // 设置选中
                        mIsEnjoyed = true;
                        MyApplication application = MyApplication.getInstance();
                        // The set is created lazily on the first enjoyed topic. It is global
                        // state, and entries are only added here, never removed.
                        if (application.enjoyedUserIds == null) {
                            application.enjoyedUserIds = new HashSet<>();
                        }
                        // If the userid key is absent, mUserId is null and null is added, which a
                        // HashSet permits.
                        application.enjoyedUserIds.add(mUserId);
                    }
                }
            }
            // 专题名称
            if (obj.containsKey("excname")) {
                mName = obj.getString("excname");
            }
            // 专题简介
            if (obj.containsKey("excdesc")) {
                mDesc = obj.getString("excdesc");
            }
            // 歌手头像
            if (obj.containsKey("headimg")) {
                mHeadImgUrl = obj.getString("headimg");
            }
            // 粉丝数量
            if (obj.containsKey("follows")) {
                String follows = obj.getString("follows");
                // NumberParser.parseInt is given 0 as its fallback value.
                mFollows = NumberParser.parseInt(follows, 0);
            }
            // 专题ring数量
            if (obj.containsKey("ringcount")) {
                // Counts are kept as strings. A present but blank value becomes "0", while an
                // absent key leaves the field null; for example, "" gives "0" and a missing
                // ringcount gives null.
                mRingcount = obj.getString("ringcount");
                if (StringUtils.isBlank(mRingcount))
                    mRingcount = "0";
            }
            // 专题图谱数量
            if (obj.containsKey("albumcount")) {
                mAlbumcount = obj.getString("albumcount");
                if (StringUtils.isBlank(mAlbumcount))
                    mAlbumcount = "0";
            }
            // 专题套装数量
            if (obj.containsKey("suitcount")) {
                mSuitCount = obj.getString("suitcount");
                if (StringUtils.isBlank(mSuitCount))
                    mSuitCount = "0";
            }
            // 评论条数
            if (obj.containsKey("commenttime")) {
                String commenttime = obj.getString("commenttime");
                // Unlike listentime, the comment count is stored as an int, with 0 as the fallback
                // value.
                mCommenttime = NumberParser.parseInt(commenttime, 0);
            }
            // 播放次数
            if (obj.containsKey("listentime")) {
                mListenTime = obj.getString("listentime");
                if (StringUtils.isBlank(mListenTime))
                    mListenTime = "0";
            }
            // 享受时间
            if (obj.containsKey("settime")) {
                mSettime = obj.getString("settime");
                if (StringUtils.isBlank(mSettime))
                    mSettime = "0";
            }
            // 专题显示模式
            if (obj.containsKey("psmode")) {
                // Stored as is, without the blank-to-"0" defaulting used for the count fields.
                mPsMode = obj.getString("psmode");
            }
            // 推荐视频
            if (obj.containsKey("promshow")) {
                // If promshow is present but null, mPromShow stays null.
                JSONObject promshow = obj.getJSONObject("promshow");
                if (promshow != null) {
                    mPromShow = new PromShow(promshow);
                }
            }

        }

        // 专题背景
        public String mExcbgurl;
        // 专题ID
        public String mId;
        // 歌手用户ID
        public String mUserId;
        // 用户是否享受
        public boolean mIsEnjoyed;
        // 专题名称
        public String mName;
        // 专题简介
        public String mDesc;
        // 歌手头像
        public String mHeadImgUrl;
        // 粉丝数量
        public int mFollows;
        // 专题ring数量
        public String mRingcount;
        // 专题图谱数量
        public String mAlbumcount;
        // 专题套装数量
        public String mSuitCount;
        // 评论条数
        public int mCommenttime;
        // 播放次数
        public String mListenTime;
        // 享受时间
        public String mSettime;
        // 专题显示模式
        public String mPsMode;
        // 推荐视频
        public PromShow mPromShow;

        /**
         * No constructor here assigns this list, so it is null unless a caller sets it.
         */
        public ArrayList<ExcWork> mExcWorks;
    }

    /**
     * mType is parsed with a fallback of 0, and 0 matches none of the TYPE_ constants.
     */
    public static class ExcWork implements Serializable {

        public static final int TYPE_SINGLE = 1;
        public static final int TYPE_SUIT = 2;
        public static final int TYPE_ALBUM = 3;

        public ExcWork(JSONObject obj) {
            // 专题作品分类编号
            if (obj.containsKey("ewno")) {
                mId = obj.getString("ewno");
            }
            // 专题作品类型
            if (obj.containsKey("ewtype")) {
                String ewtype = obj.getString("ewtype");
                // For example, "2" yields TYPE_SUIT, and a value that does not parse falls back to
                // 0.
                mType = NumberParser.parseInt(ewtype, 0);
            }
            // 专题作品分类标题
            if (obj.containsKey("title")) {
                mTitle = obj.getString("title");
            }
            // 单曲
            if (obj.containsKey("single")) {
                // single and album are checked independently, so one work can carry both, either
                // one, or neither.
                if (obj.getJSONObject("single") != null) {
                    mSingleItem = new SingleItem(obj.getJSONObject("single"));
                }
            }
            // 专辑
            if (obj.containsKey("album")) {
                JSONObject albumInfo = obj.getJSONObject("album");
                if (albumInfo != null) {
                    mAlbumItem = new AlbumItem(albumInfo);
                }
            }
        }

        private static final long serialVersionUID = 8318771997972021276L;
        // 专题作品分类编号
        public String mId;
        // 专题作品类型
        public int mType;
        // 专题作品分类标题
        public String mTitle;
        // 单曲
        public SingleItem mSingleItem;
        // 专辑
        public AlbumItem mAlbumItem;

    }

    public static class PromShow implements Serializable {

        private static final long serialVersionUID = -2829085654311588300L;

        public PromShow(JSONObject obj) {
            // 宣传图像地址
            if (obj.containsKey("imageurl")) {
                mVideoImgUrl = obj.getString("imageurl");
            }
            // 视频下载地址
            if (obj.containsKey("videourl")) {
                mVideoUrl = obj.getString("videourl");
            }
            // 宣传视频标题
            if (obj.containsKey("vtitle")) {
                mVideoTitle = obj.getString("vtitle");
            }
            // 宣传视频简介
            if (obj.containsKey("vdesc")) {
                mVideoDesc = obj.getString("vdesc");
            }
            // 轮播图片宣传图
            if (obj.containsKey("imglist")) {

                // The list is created whenever the key exists, even if its value is null. An empty
                // list therefore means imglist was present, and null means the key was absent.
                mPromImgs = new ArrayList<PromImg>();

                JSONArray imglist = obj.getJSONArray("imglist");
                if (imglist != null) {
                    // The raw cast treats each array element as a JSONObject. An element of
                    // another type throws ClassCastException during iteration.
                    for (JSONObject img : (Iterable<JSONObject>) (Iterable) imglist) {
                        PromImg itemPromim = new PromImg(img);
                        mPromImgs.add(itemPromim);
                    }
                }
            }
        }

        // 宣传图像地址
        public String mVideoImgUrl;
        // 视频下载地址
        public String mVideoUrl;
        // 宣传视频标题
        public String mVideoTitle;
        // 宣传视频简介
        public String mVideoDesc;
        // 轮播图片列表
        public ArrayList<PromImg> mPromImgs;

    }

    public static class PromImg implements Serializable {

        private static final long serialVersionUID = -6706125297840067428L;

        public PromImg(JSONObject obj) {
            // 链接类型
            if (obj.containsKey("linktype")) {
                mLinkType = obj.getString("linktype");
            }
            // 图片URL
            if (obj.containsKey("imgurl")) {
                mUrl = obj.getString("imgurl");
            }
            // 链接URL
            if (obj.containsKey("linkurl")) {
                mLinkUrl = obj.getString("linkurl");
            }
        }

        // 链接类型
        public String mLinkType;
        // 图片URL
        public String mUrl;
        // 链接URL
        public String mLinkUrl;

        /**
         * Only a link type of "1" is linkable, and a null mLinkType gives false.
         */
        public boolean isLinkable() {
            return "1".equalsIgnoreCase(this.mLinkType);

        }
    }

}
