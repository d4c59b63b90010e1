/*
 * Shared ad constants: numeric platform type codes 1 to 9, a log tag prefix that the ad impl
 * holders prepend to their tags, the error code and message used when an ad load is blocked, and
 * field key names for one platform's native ad data. The constructor is private, so INSTANCE is
 * the only instance.
 */
package com.iflytek.kuyin.libad;

/**
 * 广告相关常量
 */
public final class AdConstants {

    /**
     * 不同平台广告类型
     */
    public static final int TYPE_AD_QIHU = 1;
    public static final int TYPE_AD_BAIDU = 2;
    public static final int TYPE_AD_APPIC = 3;
    public static final int TYPE_AD_IFLYTEK = 4;
    public static final int TYPE_AD_ADMOB = 5;
    public static final int TYPE_AD_IFLYTEK_VIDEO = 6;
    public static final int TYPE_AD_MULTI_PLATFORM = 7;
    public static final int TYPE_AD_GDT = 8;
    public static final int TYPE_AD_GDT_VIDEO = 9;
    public static final String LOG_TAG_AD_PREFIX = "third_ad_";

    /**
     * 广告加载相关错误码 错误信息
     */
    public static final int ERROR_CODE_AD_STOPED = 1000;
    public static final String ERROR_MSG_AD_STOPED = "广告加载被阻止";

    private AdConstants() {
    }

    public static final String KEY_CONTENT_IMG_QIHU = "contentimg";
    public static final String KEY_TITLE_QIHU = "title";
    public static final String KEY_DESC_QIHU = "desc";
    public static final String KEY_LOGO_IMG_QIHU = "logo";
    public static final String KEY_LINKED_IMG_QIHU = "linkedimg";
    public static final AdConstants INSTANCE = new AdConstants();
}
