/*
 * Holds every field of one release and is serialised whole, so an unfinished release can be cached
 * and resumed. The upload task uploads its local image paths, then its work path, one at a time.
 * It replaces each path with a server URL and finally joins the image URLs into bimgs for the
 * release request. The uuid is read from the clock at construction, is final, and carries over
 * into copies.
 */
package com.iflytek.http.releaseringshow;

import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc 铃声展示发布的任务类
 */
public class RingShowReleaseItem implements Serializable {
    public static final String PRIV_PUBLIC = "1";
    public static final String PRIV_PRIVATE = "2";

    public static final String NO_PERMIT_PHONESHOW = "2";
    public static final String PERMIT_PHONESHOW = "1";

    // 来电 1
    public static final String WK_SRC_FROM_CALL = "1";
    // 闹钟 2
    public static final String WK_SRC_FROM_ALARM = "2";
    // 短信 3
    public static final String WK_SRC_FROM_SMS = "3";
    public static final String WK_SRC_FROM_MYCALL = "4";
    // 个性化铃声 5
    public static final String WK_SRC_FROM_DIY = "5";
    // 本地 6
    public static final String WK_SRC_FROM_LOCAL = "6";
    // 收藏 7
    public static final String WK_SRC_FROM_COLLECTION = "7";
    // 搜索 8
    public static final String WK_SRC_FROM_SEARCH = "8";
    // 活动 9
    public static final String WK_SRC_FROM_ACT = "9";

    public final long uuid;
    public String wkurl; // 本地作品路径
    public String serverWkUrl; // 上传后的作品地址
    public String rsname; // 铃声展示名称
    public String wksrctype = WK_SRC_FROM_CALL; // 作品类型
    public String wksrc; // 作品来源
    public String wkno; // 作品ID
    public String duration; // 作品时长
    public String actno; // 活动代码
    public ArrayList<String> tmpBimgs; // 图片路径列表
    /**
     * Filled by the upload task at the index of the matching local path, while that local entry is
     * blanked to mark it done.
     */
    public ArrayList<String> serverBimgs = new ArrayList<String>(); // 上传到服务器的图片路径
    public String bimgs; // 背景图片地址，以“|”分隔
    public String cnt; // 铃声展示文案
    public String loc; // 位置
    public String pmodel; // 手机型号
    public boolean showDialog; // 是否展示弹窗
    public String wkname; // 作品名称
    public String priv; // 作品隐私设置：1 公开；2 私有
    public String setcs; // 设置为手机秀

    public String mFromLoc;

    public RingShowReleaseItem() {
        uuid = createUUID();
    }

    private RingShowReleaseItem(final long uuid) {
        this.uuid = uuid;
    }

    /**
     * Keeps the same uuid and gives the copy its own list instances, so adding to or blanking the
     * copy's lists leaves this item's lists unchanged; string fields are shared.
     */
    public RingShowReleaseItem newCopy() {
        RingShowReleaseItem tmp = new RingShowReleaseItem(uuid);
        tmp.wkurl = wkurl;
        tmp.serverWkUrl = serverWkUrl;
        tmp.rsname = rsname;
        tmp.wksrctype = wksrctype;
        tmp.wksrc = wksrc;
        tmp.wkno = wkno;
        tmp.duration = duration;
        tmp.actno = actno;
        if (null != tmpBimgs) {
            tmp.tmpBimgs = new ArrayList<String>(tmpBimgs);
        }
        if (null != serverBimgs) {
            tmp.serverBimgs = new ArrayList<String>(serverBimgs);
        }
        tmp.bimgs = bimgs;
        tmp.cnt = cnt;
        tmp.loc = loc;
        tmp.pmodel = pmodel;
        tmp.showDialog = showDialog;
        tmp.wkname = wkname;
        tmp.priv = priv;
        tmp.setcs = setcs;
        tmp.mFromLoc = mFromLoc;

        return tmp;
    }

    private long createUUID() {
        return System.currentTimeMillis();
    }

    public void setWkSrc(String wksrc) {
        this.wksrc = wksrc;
        // A blank source leaves wksrctype at its previous value. Any of the nine known source
        // codes sets it to "1", and anything else sets it to "2". For example, setWkSrc("5") gives
        // "1" and setWkSrc("99") gives "2".
        if (StringUtils.isNotBlank(wksrc)) {
            if (WK_SRC_FROM_ACT.equals(wksrc) || WK_SRC_FROM_ALARM.equals(wksrc)
                    || WK_SRC_FROM_CALL.equals(wksrc) || WK_SRC_FROM_COLLECTION.equals(wksrc)
                    || WK_SRC_FROM_DIY.equals(wksrc) || WK_SRC_FROM_LOCAL.equals(wksrc)
                    || WK_SRC_FROM_MYCALL.equals(wksrc) || WK_SRC_FROM_SEARCH.equals(wksrc)
                    || WK_SRC_FROM_SMS.equals(wksrc)) {
                wksrctype = WK_SRC_FROM_CALL;
            } else {
                wksrctype = WK_SRC_FROM_ALARM;
            }
        }
    }

    // 用“|”来拼接
    public String getPics() {
        // Joins the server image URLs with "|" and no trailing separator, so [a, b, c] gives
        // "a|b|c"; a null or empty list yields an empty string.
        String piclist = "";
        if (serverBimgs != null && !serverBimgs.isEmpty()) {
            int len = serverBimgs.size();
            for (int i = 0; i < len; i++) {
                if (i != len - 1) {
                    piclist += serverBimgs.get(i) + "|";
                } else {
                    piclist += serverBimgs.get(i);
                }
            }
        }
        return piclist;
    }
}
