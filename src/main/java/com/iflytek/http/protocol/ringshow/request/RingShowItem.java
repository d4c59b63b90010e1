/*
 * Models one ring show, both as parsed from the server and as a source of downloads. The JSON
 * constructor copies short keys into public fields and builds the label list and the background
 * image URL list. Helper methods interpret string flags such as "1" and "2". getDownloadItemList
 * turns each background URL into a picture download under a per-id directory and records the
 * target file paths. getBgImgPaths returns those recorded paths, so it only has them after that
 * call.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.download.DownloadItem;
import com.iflytek.download.DownloadItemProvider;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 独立精灵对象
 * 
 */
public class RingShowItem implements DownloadItemProvider, Serializable
{
    /**
     * video
     */
    public static final String VIDEO = "1";// video
    /**
     * 图片
     */
    public static final String PICTURES = "2";// 图片

    public static final String VIP_N = "0";// 用户是否是vip用户
    public static final String VIP_Y = "1";// 用户是否是vip用户

    private static final long serialVersionUID = 4159619930481847876L;

    public static final int RELEASESTATUS_ING = 0; // 正在发送
    public static final int RELEASESTATUS_FAILED = 1; // 发送失败
    public static final int RELEASESTATUS_SUCCESS = 2; // 发送成功
    public static final int RELEASESTATUS_REMOVE = 3; // 正在删除服务器内容

    /**
     * Neither this nor mReleaseStatus is read from JSON, so items built from server data keep
     * false and RELEASESTATUS_SUCCESS.
     */
    public boolean mIsLoc = false; // 是否是本地临时的Item，新发布了一条的情况下及用该字段
    public int mReleaseStatus = RELEASESTATUS_SUCCESS; // 发送状态：0——正在发送，1——发送失败，2——发送成功

    /**
     * 独立精灵视频id
     */
    public String id;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 用户名称
     */
    public String userName;
    /**
     * 用户图片
     */
    public String userPic;

    /**
     * 用户性别
     */
    public String userSex;
    /**
     * 用户性别
     */
    public int userSexInt;

    /**
     * 是否是VIP用户
     */
    public String userVip;

    /**
     * 作品编号
     */
    public String wkNo;
    /**
     * 作品名称
     */
    public String wkName;
    /**
     * 铃声名称
     */
    public String rsName;
    /**
     * 作品地址
     */
    public String wkSrc;
    /**
     * 来源
     */
    public String src; // 来源
    /**
     * 独精灵类型
     */
    public String type;// 独精灵类型
    /**
     * 独精灵内容
     */
    public String content;// 独精灵内容
    /**
     * 独精灵鲜花数
     */
    public String flowers;// 独精灵鲜花数
    /**
     * 手机型号
     */
    public String phoneDes;// 手机型号
    /**
     * 地理位置
     */
    public String loc;// 地理位置
    /**
     * 创建时间
     */
    public String createTime;// 创建时间
    /**
     * 是否参与专题 1是
     */
    public String isact;// 是否参与专题
    /**
     * 当前用户是否赞过，1 点过
     */
    public String isUserLike;

    /**
     * 标签列表
     */
    public ArrayList<RingShowLabel> labels;
    /**
     * 背景图路径
     */
    public ArrayList<String> bgImgs;
    /**
     * 隐私，2 为私密
     */
    public String priv;
    /**
     * 送给查看者的私密方案数量
     */
    public String sfnum;
    /**
     * 是否允许设置，为空或 1 表示允许
     */
    public String setcs;
    /**
     * 收到的私密方案总数
     */
    public String csnum;

    /**
     * 是否是私密彩铃
     */
    public boolean isPrivate()
    {
        // Only the exact string "2" counts as private; null or any other value does not.
        return "2".equals(priv);
    }

    /**
     * 是否有与现价不同的原价
     */
    public boolean haseOldPrice()
    {
        // True only when oprice is non-blank and differs, ignoring case, from price. For example,
        // oprice "3" with price "2" gives true, and "2" with "2" gives false. A null price with a
        // non-blank oprice also gives true.
        return StringUtils.isNotBlank(oprice) && !oprice.equalsIgnoreCase(price);
    }

    public boolean hasePrice()
    {
        return StringUtils.isNotBlank(price);
    }

    /**
     * 未返回时默认允许
     */
    public boolean permitSetPhoneShow()
    {
        // A blank or missing setcs permits setting; otherwise only "1" does, so "0" forbids it.
        return StringUtils.isBlank(setcs) ? true : "1".equals(setcs);
    }

    /**
     * Returns null until getDownloadItemList has run with a non-empty bgImgs.
     */
    public ArrayList<String> getBgImgPaths()
    {
        return mbgImgPaths;
    }

    /**
     * 背景图路径
     */
    private ArrayList<String> mbgImgPaths;
    /**
     * 价格类型
     */
    public int ptype;
    /**
     * 服务端接口返回铃声价格，元
     */
    public String price;
    /**
     * 服务端接口返回铃声的原始价格，元
     */
    public String oprice;

    public boolean isUserVip()
    {
        return VIP_Y.equals(userVip);
    }

    public boolean isAct()
    {
        return "1".equals(isact);
    }

    public boolean isPGC()
    {
        return "1".equalsIgnoreCase(src); // ==1表示是PGC
    }
    
    public boolean isUserLike()
    {
        return "1".equals(isUserLike);
    }

    /**
     * 性别
     * 
     * @return
     */
    public ViewHelper.Gender getGender()
    {
        // Compares userSex with each gender's value string; anything else, including null, maps to
        // None.
        if(ViewHelper.Gender.Male.value.equals(userSex))
        {
            return ViewHelper.Gender.Male;
        }
        else if(ViewHelper.Gender.Female.value.equals(userSex))
        {
            return ViewHelper.Gender.Female;
        }
        else
        {
            return ViewHelper.Gender.None;
        }
    }

    public boolean bgIsEmpty()
    {
        // A missing list and an empty one both count as having no backgrounds.
        return null == bgImgs ? true : bgImgs.isEmpty();
    }

    /**
     * Joins label names with "|", for example names "a" and "b" give "a|b". Returns null when
     * there are no labels.
     */
    public String getLabelsStr()
    {
        String str = null;
        if(null != labels && labels.size() > 0)
        {
            str = "";
            for(int i = 0; i < labels.size(); i++)
            {
                RingShowLabel ringShowLabel = labels.get(i);
                if(null != ringShowLabel)
                {
                    if(i == labels.size() - 1)
                    {
                        str += ringShowLabel.name;
                    }
                    else
                    {
                        str += ringShowLabel.name + "|";
                    }
                }
            }
        }
        return str;
    }

    /**
     * Joins background URLs with "|", for example ["x.jpg","y.png"] gives "x.jpg|y.png". Unlike
     * getLabelsStr, it returns "" rather than null when there are none.
     */
    public String getPics()
    {
        String str = "";
        if(null != bgImgs && !bgImgs.isEmpty())
        {
            int size = bgImgs.size();
            for(int i = 0; i < size; i++)
            {
                if(i != size - 1)
                {
                    str += bgImgs.get(i) + "|";
                }
                else
                {
                    str += bgImgs.get(i);
                }
            }
        }
        return str;
    }

    public RingShowItem()
    {
    }

    /**
     * item must be non-null. Each field is assigned only when its key is present, so absent keys
     * keep the defaults.
     */
    public RingShowItem(JSONObject item)
    {
        if(item.containsKey("id"))
        {
            this.id = item.getString("id");
        }
        if(item.containsKey("usid"))
        {
            this.userId = item.getString("usid");
        }
        if(item.containsKey("usnm"))
        {
            this.userName = item.getString("usnm");
        }
        if(item.containsKey("uspic"))
        {
            this.userPic = item.getString("uspic");
        }
        if(item.containsKey("ussex"))
        {
            this.userSex = item.getString("ussex");
            // userSexInt is derived from the same string, with 0 as the parse fallback.
            this.userSexInt = NumberParser.parseInt(userSex, 0);
        }
        if(item.containsKey("usvip"))
        {
            this.userVip = item.getString("usvip");
        }
        if(item.containsKey("wkno"))
        {
            this.wkNo = item.getString("wkno");
        }
        if(item.containsKey("wknm"))
        {
            this.wkName = item.getString("wknm");
        }
        if(item.containsKey("rsname"))
        {
            this.rsName = item.getString("rsname");
        }
        if(item.containsKey("wksrc"))
        {
            this.wkSrc = item.getString("wksrc");
        }
        if(item.containsKey("src"))
        {
            this.src = item.getString("src");
        }
        if(item.containsKey("type"))
        {
            this.type = item.getString("type");
        }
        if(item.containsKey("cnt"))
        {
            this.content = item.getString("cnt");
        }
        if(item.containsKey("fnum"))
        {
            this.flowers = item.getString("fnum");
        }
        if(item.containsKey("pmodel"))
        {
            this.phoneDes = item.getString("pmodel");
        }
        if(item.containsKey("loc"))
        {
            this.loc = item.getString("loc");
        }
        if(item.containsKey("ctime"))
        {
            this.createTime = item.getString("ctime");
        }
        if(item.containsKey("isact"))
        {
            this.isact = item.getString("isact");
        }
        if(item.containsKey("isuserlike"))
        {
            this.isUserLike = item.getString("isuserlike");
        }
        if(item.containsKey("priv"))
        {
            this.priv = item.getString("priv");
        }
        if(item.containsKey("sfnum"))
        {
            this.sfnum = item.getString("sfnum");
        }
        if(item.containsKey("setcs"))
        {
            this.setcs = item.getString("setcs");
        }
        if(item.containsKey("csnum"))
        {
            this.csnum = item.getString("csnum");
        }
        if(item.containsKey("ptype"))
        {
            // getIntValue yields a primitive int, which fastjson gives as 0 for a null value.
            this.ptype = item.getIntValue("ptype");
        }
        if(item.containsKey("price"))
        {
            this.price = item.getString("price");
        }
        if(item.containsKey("oprice"))
        {
            this.oprice = item.getString("oprice");
        }
        if(item.containsKey("labs"))
        {
            JSONArray array = item.getJSONArray("labs");
            if(null != array)
            {
                // The label list exists only when "labs" is present; null elements are skipped.
                labels = new ArrayList<RingShowLabel>();
                for(JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) array)
                {
                    if(null != jsonObject)
                    {
                        labels.add(new RingShowLabel(jsonObject));
                    }
                }
            }
        }
        if(item.containsKey("bims"))
        {
            JSONArray array = item.getJSONArray("bims");
            if(null != array)
            {
                bgImgs = new ArrayList<String>();
                // Elements are read as strings and blank URLs are dropped, so bgImgs built here
                // holds only non-blank entries.
                for(String img : (Iterable<String>) (Iterable) array)
                {
                    if(StringUtils.isNotBlank(img))
                    {
                        bgImgs.add(img);
                    }
                }
            }
        }
    }

    @Override
    public List<DownloadItem> getDownloadItemList() {
        // Returns null, not an empty list, when there are no backgrounds.
        List<DownloadItem> itemList = null;
        if(!bgIsEmpty())
        {
            ArrayList<DownloadItem> imgList = null;
            // All pictures of one item share a directory derived from its id.
            String dlPath = StoragePaths.getInstance().getMvPhoneShowDirFor(id);
            imgList = new ArrayList<DownloadItem>(bgImgs.size());

            // The path list is rebuilt on every call and grows in step with the download list, so
            // index k of getBgImgPaths matches the k-th download item.
            mbgImgPaths = new ArrayList<String>(bgImgs.size());
            itemList = imgList;
            for(int i = 0; i < bgImgs.size(); i++)
            {
                String dsUrl = bgImgs.get(i);
                // bgImgs is public and may be set directly, so blank entries are checked again
                // here. Tags and file names use the index in bgImgs: the second URL is saved as
                // "pic1" followed by FileHelper's extension.
                if(StringUtils.isNotBlank(dsUrl))
                {
                    String suffix = FileHelper.getExtension(dsUrl);

                    PicDownloadItem item = new PicDownloadItem(String.valueOf(i), dsUrl, "pic" + i + suffix, dlPath);
                    mbgImgPaths.add(item.getFilePath());
                    imgList.add(item);
                }
            }
        }
        return itemList;
    }

    /**
     * One background picture download. It keeps its URL so it can look the picture up in
     * ImageLoader's cache.
     */
    private class PicDownloadItem extends DownloadItem
    {

        private String mDownloadUrl;

        public PicDownloadItem(String tag, String downloadUri, String savepath, String dir) {
            super(tag, downloadUri, savepath, dir);
            mDownloadUrl = downloadUri;
        }

        /**
         * Reports 50 * 1024 = 51200 bytes as the default size.
         */
        @Override
        public long getDefaultSize() {
            // 默认50k
            return 50 * 1024;
        }

        /**
         * Returns the absolute path of the file ImageLoader has cached for this URL, or null when
         * no such file exists.
         */
        @Override
        public String getCacheFilePath() {
            File file = ImageLoader.getCacheFile(mDownloadUrl);
            if(file != null && file.exists())
            {
                return file.getAbsolutePath();
            }
            return null;
        }
    }
}
