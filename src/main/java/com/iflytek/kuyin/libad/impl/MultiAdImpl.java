/*
 * Combines several ad sources under type code 7. It holds one AbstractAdApi reference per
 * provider, their place ids, a list of integers, and view references. Callers configure it through
 * one of two initAdParams overloads, and each overload assigns only its own subset of fields.
 * Fields that an overload skips keep whatever value an earlier call gave them.
 */
package com.iflytek.kuyin.libad.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.INativeAd;

import java.util.List;

public class MultiAdImpl extends AbstractAdApi {

    public static final String TAG = "third_ad_MultiAdImpl";

    public AbstractAdApi mIflytekAdApi;
    public AbstractAdApi mAppicAdApi;
    public AbstractAdApi mQihuAdApi;
    public AbstractAdApi mBaiduAdApi;
    public AbstractAdApi mAdMobAdApi;
    public AbstractAdApi mGdtAdApi;

    /**
     * These counters start at zero on each new instance.
     */
    public int mLoadedIndex = 0;
    public int mMultiAdIndex = 0;
    public int mIflytekPlaceIndex = 0;

    /**
     * Only the first initAdParams overload sets this array. The single mIflytekAdPlaceId below is
     * set only by the second overload.
     */
    public String[] mIflytekAdPlaceIds;
    public String mIflytekAdPlaceId;
    public String mAppicPlaceId;
    public String mBaiduPlaceId;
    public String mAdMobPlaceId;
    public String mGdtPlaceId;
    public String mQiHuPlaceId;

    /**
     * Both overloads store the caller's list reference itself, so later changes the caller makes
     * to it show up here.
     */
    public List<Integer> mMultiAdlist;

    public int mAppicBottomLayout;
    public View mRestoreView;
    public ViewGroup mContainerView;
    public View mGdtLogoView;
    public ViewGroup mGdtContainerView;
    public View mGdtFlagView;

    public List<INativeAd> mListCacheAdList;
    
    public boolean mLoadListAdSuccess;

    @Override
    public int getType() {
        return 7;
    }

    /**
     * This overload sets the Iflytek id array and the AdMob and QiHu ids. It leaves the GDT id,
     * the layout value and every view field unchanged.
     */
    public void initAdParams(List<Integer> multiAdlist, String appicPlaceId, String iflytekAdPlaceIds[],
                             String baiduPlaceId, String adMobPlaceId, String qiHuPlaceId){
        mMultiAdlist = multiAdlist;
        mAppicPlaceId = appicPlaceId;
        mIflytekAdPlaceIds = iflytekAdPlaceIds;
        mBaiduPlaceId = baiduPlaceId;
        mAdMobPlaceId = adMobPlaceId;
        mQiHuPlaceId = qiHuPlaceId;
    }

    /**
     * Despite its name, iflytekAdPlaceIds here is one String and goes to mIflytekAdPlaceId. This
     * overload never touches mIflytekAdPlaceIds, mAdMobPlaceId or mQiHuPlaceId.
     */
    public void initAdParams(List<Integer> multiAdlist, String appicPlaceId, String iflytekAdPlaceIds,
                             String baiduPlaceId, String gdtPlaceId, int appicBottomLayout,
                             View restoreView, View gdtLogoView, View gdtflagView, ViewGroup gdtContainerView){
        mMultiAdlist = multiAdlist;
        mAppicPlaceId = appicPlaceId;
        mIflytekAdPlaceId = iflytekAdPlaceIds;
        mBaiduPlaceId = baiduPlaceId;
        mGdtPlaceId = gdtPlaceId;
        mAppicBottomLayout = appicBottomLayout;
        mRestoreView = restoreView;
        mGdtLogoView = gdtLogoView;
        mGdtFlagView = gdtflagView;
        mGdtContainerView = gdtContainerView;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void initAd(Context context, String appId, boolean isTest, String bannerId) {
    }
}
