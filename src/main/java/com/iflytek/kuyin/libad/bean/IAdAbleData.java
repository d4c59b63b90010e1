/*
 * Contract for list data that may show an ad: getType gives a view type code from 9001 upward, and
 * getNativeAd and getAdView expose the ad behind the item.
 */
package com.iflytek.kuyin.libad.bean;

import android.view.View;

/**
 * 可显示广告的数据
 */
public interface IAdAbleData {

    /**
     * These values sit apart from the AdConstants platform codes 1 to 9; 9009 marks a local video
     * wallpaper item, which is not an ad.
     */
    public static final int TYPE_BAIDU_AD = 9001;
    public static final int TYPE_QIHU_AD = 9002;
    public static final int TYPE_APPIC_AD = 9003;
    public static final int TYPE_IFLYTEK_AD = 9004;
    public static final int TYPE_ADMOB_AD = 9005;
    public static final int TYPE_IFLYTEK_VIDEO_AD = 9006;
    public static final int TYPE_YLH_GDT_AD = 9007;
    public static final int TYPE_YLH_GDT_VIDEO_AD = 9008;

    //视频壁纸本地 一个 type 不是广告 放在这里 伪装下
    public static final int TYPE_WALLPAPER_LOCAL_VIDEO = 9009;

    /**
     * Companion_2 points to the nested singleton, whose constants repeat these values and must
     * change with them.
     */
    Companion Companion_2 = Companion.$$INSTANCE;

    public static final class Companion {
        private Companion() {
        }

        public static final int TYPE_BAIDU_AD = 9001;
        public static final int TYPE_QIHU_AD = 9002;
        public static final int TYPE_APPIC_AD = 9003;
        public static final int TYPE_IFLYTEK_AD = 9004;
        public static final int TYPE_ADMOB_AD = 9005;
        public static final int TYPE_IFLYTEK_VIDEO_AD = 9006;
        public static final int TYPE_YLH_GDT_AD = 9007;
        public static final int TYPE_YLH_GDT_VIDEO_AD = 9008;

        //视频壁纸本地 一个 type 不是广告 放在这里 伪装下
        public static final int TYPE_WALLPAPER_LOCAL_VIDEO = 9009;

        public static final Companion $$INSTANCE = new Companion();
    }

    int getType();

    INativeAd getNativeAd();

    View getAdView();

}
