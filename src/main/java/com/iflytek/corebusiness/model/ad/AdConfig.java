/*
 * Wraps the provider type of one ad slot and answers which provider it names, with one equality
 * check per provider.
 */
package com.iflytek.corebusiness.model.ad;

/**
 * 一个广告位的广告商配置。类型值与ADApiFactory.getAdApi的类型一致：
 * 1奇虎、2百度、3Appic、4讯飞、5AdMob、8优量汇(广点通)；0为不展示广告
 */
public class AdConfig {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_QIHU = 1;
    public static final int TYPE_BAIDU = 2;
    public static final int TYPE_APPIC = 3;
    public static final int TYPE_IFLYTEK = 4;
    public static final int TYPE_ADMOB = 5;
    public static final int TYPE_GDT = 8;

    /**
     * The field is final, so a config's provider never changes. A type outside the listed
     * constants, TYPE_NONE included, makes every isValid check return false.
     */
    public final int mAdType;

    public AdConfig(int adType) {
        this.mAdType = adType;
    }

    public boolean isValidQihuType() {
        return mAdType == TYPE_QIHU;
    }

    public boolean isValidBaiDuType() {
        return mAdType == TYPE_BAIDU;
    }

    public boolean isValidAppicType() {
        return mAdType == TYPE_APPIC;
    }

    public boolean isValidIflytekType() {
        return mAdType == TYPE_IFLYTEK;
    }

    public boolean isValidAdMobType() {
        return mAdType == TYPE_ADMOB;
    }

    public boolean isValidGdtType() {
        return mAdType == TYPE_GDT;
    }
}
