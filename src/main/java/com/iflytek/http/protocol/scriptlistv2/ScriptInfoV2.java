/*
 * Holds one script: its id, intro audio, description, author, publishing and play anchors, and an
 * ordered list of ScriptItemV2 clips. These sit on top of the name, counts, type and status fields
 * inherited from ScriptAdditionalInfo. Instances come from parse, which reads one script element
 * from a pull parser, from the constructor that turns an older ScriptInfo into a single clip, or
 * from the copy constructor. replaceInfo refreshes an existing instance in place. isOnlyAudio and
 * getAllClipText scan the clip list, and QueryScriptListResultV2.printXml writes these values back
 * out, reading mScriptDesc directly.
 */
package com.iflytek.http.protocol.scriptlistv2;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 脚本数据结构
 * Id 脚本ID
 * ScriptName 脚本名称
 * ScriptDesc 脚本描述
 * AudioUrl 简介语音地址
 * Release 发布状态
 * ReleaseTime 发布时间
 * Type 脚本类型
 * Preset 预置类型
 * Anchor 发布主播
 * CLIP_LIST 片段列表
 */
public class ScriptInfoV2 extends ScriptAdditionalInfo {
    /**
     * The play anchor is kept apart from mAnchor. In this class it is read only by hasPlayAnchor
     * and its getter, and it is carried over by replaceInfo.
     */
    public QueryAnchorListResult.AnchorItem mPlayAnchor;
    public BaseUserInfo mAuthorInfo;                   //脚本作者信息
    public String mId;                                  //游戏Id
    public String mAudioUrl;                            //音频地址
    public QueryAnchorListResult.AnchorItem mAnchor;  //发布主播
    /**
     * Starts empty, so the constructors and parse add clips to a fresh list.
     */
    public List<ScriptItemV2> mClipList = new ArrayList<ScriptItemV2>();         //脚本片段列表
    public String mScriptDesc;

    /**
     * 构造函数
     */
    public ScriptInfoV2() {
    }

    /**
     * 构造函数
     *
     * @param info
     */
    public ScriptInfoV2(ScriptInfo info) {
        super(info);
        mId = info.getId();
        mAuthorInfo = info.getAuthorInfo();
        mAudioUrl = info.getAudioUrl();
        ScriptItemV2 item = new ScriptItemV2();
        // A null type adds no clip. Text yields one text clip carrying the text content. Record
        // yields one record clip with no text and copies the description into mScriptDesc. Any
        // other type throws IllegalArgumentException.
        if (null != info.getType())
            switch (info.getType()) {
                case Text:
                    item.setItemId(null);
                    item.setItemName(null);
                    item.setItemPicUrl(null);
                    item.setItemText(info.getTextContent());
                    item.setItemType(ScriptItemV2.TYPE_TEXT);
                    addClipItem(item);
                    break;
                case Record:
                    item.setItemId(null);
                    item.setItemName(null);
                    item.setItemPicUrl(null);
                    mScriptDesc = info.getScriptDesc();
                    item.setItemType(ScriptItemV2.TYPE_RECORD);
                    addClipItem(item);
                    break;
                default:
                    throw new IllegalArgumentException("illegal type");
            }
    }

    /**
     * 拷贝构造函数
     *
     * @param info1
     */
    public ScriptInfoV2(ScriptInfoV2 info1) {
        super(info1);
        // The author is rebuilt as a new BaseUserInfo, while the anchor below is shared by
        // reference with info1. The clips are copied one by one, so adding to either list or
        // editing a clip in it does not reach the other.
        if (null != info1.mAuthorInfo) {
            mAuthorInfo = new BaseUserInfo(info1.mAuthorInfo);
        }
        mId = info1.mId;
        mAudioUrl = info1.mAudioUrl;

        mAnchor = info1.mAnchor;

        mScriptDesc = info1.mScriptDesc;

        mClipList.clear();
        List<ScriptItemV2> list = info1.getClipList();
        for (ScriptItemV2 item : list) {
            mClipList.add(new ScriptItemV2(item));
        }
    }

    /**
     * 替换所有信息
     *
     * @param info1 指定的新信息
     */
    public void replaceInfo(ScriptInfoV2 info1) {
        // Inherited fields are overwritten directly rather than through setters. The author and
        // both anchors are taken by reference from info1, so later changes to those objects are
        // seen through both instances; only the clips are copied.
        mReleaseTime = info1.mReleaseTime;
        mRelease = info1.mRelease;
        mUpCount = info1.mUpCount;
        mDownCount = info1.mDownCount;
        mStoreCount = info1.mStoreCount;
        mShareCount = info1.mShareCount;
        mTypeStr = info1.mTypeStr;
        mType = info1.mType;
        mCheckStatus = info1.mCheckStatus;
        mIsPreset = info1.mIsPreset;
        mScriptName = info1.mScriptName;

        mAuthorInfo = info1.mAuthorInfo;
        mId = info1.mId;
        mAudioUrl = info1.mAudioUrl;
        mAnchor = info1.mAnchor;
        mPlayAnchor = info1.mPlayAnchor;
        mClipList.clear();
        List<ScriptItemV2> list = info1.getClipList();
        for (ScriptItemV2 item : list) {
            mClipList.add(new ScriptItemV2(item));
        }
    }

    /**
     * 判断脚本是否为音频
     *
     * @return 没有主播信息时返回true 否则返回false
     */
    public boolean isSoundTrack() {
        // Exact opposite of hasAnhorItem: an anchor whose mId is null counts as no anchor, so this
        // returns true.
        if (null == mAnchor || null == mAnchor.mId) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否拥有发布作者信息
     *
     * @return 有返回true 没有返回false
     */
    public boolean hasAuthorInfo() {
        // An author object whose mCaller is null counts as no author.
        return null != mAuthorInfo && null != mAuthorInfo.mCaller;
    }

    /**
     * 判断是否拥有主播信息
     *
     * @return 有返回true 没有返回false
     */
    public boolean hasAnhorItem() {
        return null != mAnchor && null != mAnchor.mId;
    }

    /**
     * Desc:获取游戏ID
     *
     * @return Description: 游戏ID
     */
    public String getId() {
        return mId;
    }

    /**
     * Desc:设置游戏ID
     *
     * @param id
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * Desc:获取简介语音地址
     *
     * @return
     */
    public String getAudioUrl() {
        return mAudioUrl;
    }

    /**
     * Desc:设置简介语音地址
     *
     * @param val
     */
    public void setAudioUrl(String val) {
        mAudioUrl = val;
    }

    /**
     * Desc:获取发布主播
     *
     * @return
     */
    public QueryAnchorListResult.AnchorItem getAnchor() {
        return mAnchor;
    }

    /**
     * Desc:设置发布主播
     *
     * @param anchor
     */
    public void setAnchor(QueryAnchorListResult.AnchorItem anchor) {
        mAnchor = anchor;
    }

    /**
     * Desc:获取播放主播
     *
     * @return
     */
    public QueryAnchorListResult.AnchorItem getPlayAnchor() {
        return mPlayAnchor;
    }

    /**
     * Desc:设置播放主播
     *
     * @param anchor
     */
    public void setPlayAnchor(QueryAnchorListResult.AnchorItem anchor) {
        mPlayAnchor = anchor;
    }

    /**
     * Desc:是否有播放主播
     *
     * @return
     */
    public boolean hasPlayAnchor() {
        // A play anchor without an id is treated as absent, the same rule hasAnhorItem applies to
        // mAnchor.
        if (null != mPlayAnchor && null != mPlayAnchor.mId) {
            return true;
        }
        return false;
    }

    /**
     * Desc:获取作者信息
     *
     * @return
     */
    public BaseUserInfo getAuthorInfo() {
        return mAuthorInfo;
    }

    /**
     * Desc:设置作者信息
     *
     * @param authorInfo
     */
    public void setAuthorInfo(BaseUserInfo authorInfo) {
        mAuthorInfo = authorInfo;
    }

    /**
     * 获取游戏发布用户的头像
     *
     * @return Description:  获取的发布用户的头像
     */
    public Bitmap getUserIcon() {
        // Returns null when there is no author; otherwise it returns whatever the author object
        // gives.
        if (null != mAuthorInfo) {
            return mAuthorInfo.getUserIcon();
        }

        return null;
    }

    /**
     * Desc:获取脚本片段列表
     *
     * @return
     */
    public List<ScriptItemV2> getClipList() {
        // Returns the live list, not a copy, so callers adding through it change the same clips
        // that addClipItem does.
        return mClipList;
    }

    /**
     * Desc:添加项
     *
     * @param item
     */
    public void addClipItem(ScriptItemV2 item) {
        mClipList.add(item);
    }

    /**
     * Desc:获得项计数
     *
     * @return
     */
    public int getClipListSize() {
        return mClipList.size();
    }

    /**
     * 是否只有音频
     *
     * @return 没有文字片段时为true 否则 false
     */
    public boolean isOnlyAudio() {
        // Returns false as soon as one TYPE_TEXT clip is found. An empty list, or one holding only
        // record and audio clips, returns true.
        boolean flag = true;
        for (ScriptItemV2 item : mClipList) {
            if (item.getItemType() == ScriptItemV2.TYPE_TEXT) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 获取所有片段文本
     *
     * @return 片段文本
     */
    public String getAllClipText() {
        // Text clips are joined in list order with no separator, and other clip types are skipped.
        // No text clips gives an empty string. Example: text clips "ab" and "cd" around a record
        // clip give "abcd".
        StringBuilder sb = new StringBuilder();
        for (ScriptItemV2 item : mClipList) {
            if (item.getItemType() == ScriptItemV2.TYPE_TEXT) {
                sb.append(item.getItemText());
            }
        }
        return sb.toString();
    }

    /**
     * 从XML包中解析数据
     *
     * @param parser     XML解析器
     * @param defaultTag 默认标签
     * @return 脚本项
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static ScriptInfoV2 parse(XmlPullParser parser, String defaultTag) throws XmlPullParserException, IOException {
        // Reads from the parser's current event until the END_TAG named defaultTag or the end of
        // the document, filling fields by the start tags it meets. Tag names match without regard
        // to case, and unrecognised tags are passed over.
        ScriptInfoV2 info = new ScriptInfoV2();
        // A single loose clip, built from textcontent and scripttype tags, kept apart from clips
        // given as scriptitem elements.
        ScriptItemV2 item = null;
        int eventType = parser.getEventType();
        // A null or blank tag falls back to "script", so the loop then stops at the closing script
        // tag.
        if (defaultTag == null || "".equals(defaultTag.trim())) {
            defaultTag = "script";
        }

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String currentTag = parser.getName();

            if (currentTag != null) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("id".equalsIgnoreCase(currentTag)) {
                        info.mId = XmlResourceParserHelper.getTextValue(parser, currentTag);
                    } else if ("scriptdesc".equalsIgnoreCase(currentTag)) {
                        info.mScriptDesc = XmlResourceParserHelper.getTextValue(parser, currentTag);
                    } else if ("anchor".equalsIgnoreCase(currentTag)) {
                        info.mAnchor = QueryAnchorListResult.AnchorItem.parse(parser);
                    } else if ("audiourl".equalsIgnoreCase(currentTag)) {
                        info.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, currentTag);
                    } else if ("scriptitem".equalsIgnoreCase(currentTag)) {
                        // Each scriptitem is parsed into its own clip and appended at once, in
                        // document order.
                        info.addClipItem(ScriptItemV2.parse(parser, currentTag));
                    } else if ("textcontent".equalsIgnoreCase(currentTag)) {
                        // 文字解析
                        if (item == null) {
                            item = new ScriptItemV2();
                        }
                        item.setItemText(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("releasetime".equalsIgnoreCase(currentTag)) {
                        info.setReleaseTime(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("release".equalsIgnoreCase(currentTag)) {
                        info.setRelease(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("upcount".equalsIgnoreCase(currentTag)) {
                        String text = XmlResourceParserHelper.getTextValue(parser, currentTag);
                        // Counts go through Integer.parseInt, so an empty or non-numeric value
                        // throws NumberFormatException and aborts the whole parse. The same holds
                        // for downcount, storecount, sharecount and commit.
                        info.setUpCount(Integer.parseInt(text));
                    } else if ("downcount".equalsIgnoreCase(currentTag)) {
                        String text = XmlResourceParserHelper.getTextValue(parser, currentTag);
                        info.setDownCount(Integer.parseInt(text));
                    } else if ("storecount".equalsIgnoreCase(currentTag)) {
                        String text = XmlResourceParserHelper.getTextValue(parser, currentTag);
                        info.setStoreCount(Integer.parseInt(text));
                    } else if ("sharecount".equalsIgnoreCase(currentTag)) {
                        String text = XmlResourceParserHelper.getTextValue(parser, currentTag);
                        info.setShareCount(Integer.parseInt(text));
                    } else if ("scripttype".equalsIgnoreCase(currentTag)) {
                        // The loose clip takes its type from the script type just set and its id
                        // from whatever id has been read so far. An id tag that comes after
                        // scripttype is therefore not copied into the clip.
                        info.setType(XmlResourceParserHelper.getTextValue(parser, currentTag));
                        if (item == null) {
                            item = new ScriptItemV2();
                        }
                        item.setType(info.getType());
                        item.setItemId(info.getId());
                    } else if ("checkstatus".equalsIgnoreCase(currentTag)) {
                        info.setCheckStatus(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("checkdesc".equalsIgnoreCase(currentTag)) {
                        info.setCheckStatusDesc(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("preset".equalsIgnoreCase(currentTag)) {
                        info.setPreset(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("commit".equalsIgnoreCase(currentTag)) {
                        info.setCommitStatus(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, currentTag)));
                    } else if ("scriptname".equalsIgnoreCase(currentTag)) {
                        info.setScriptName(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("author".equalsIgnoreCase(currentTag) || "baseuserinfo".equalsIgnoreCase(currentTag)) {
                        info.mAuthorInfo = BaseUserInfo.parse(parser, currentTag);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Only the closing tag matching defaultTag ends the loop; other end tags are
                    // just stepped past.
                    if (defaultTag.equalsIgnoreCase(currentTag)) {
                        break;
                    }
                }
            }
            // 进入下一元素并触发相应事件
            eventType = parser.next();
        }
        // The loose clip is appended last, so it follows every scriptitem clip in the list
        // wherever its tags appeared.
        if (item != null) {//文字脚本片段
            info.addClipItem(item);
        }
        return info;
    }
}
