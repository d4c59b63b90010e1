package com.iflytek.kuyin.libad;

import android.content.Context;

import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;

import java.util.List;

/**
 * One ad network. The app carries no ad network SDK, so loading reports that no ad came and
 * leaves the list as it was.
 */
public abstract class AbstractAdApi {

    /** The result code of a load that found no ad network SDK. */
    public static final int RESULT_NO_SDK = -1;

    public int mNativeAdImgWidth;
    public int mNativeAdImgHeight;
    public String[] mListAdPlaceIds;

    /** The network's type code (see ADApiFactory). */
    public abstract int getType();

    public abstract void initAd(Context context, String appId, boolean isTest, String channel);

    public abstract void destroy();

    public void setNativeAdImgSize(int width, int height) {
        mNativeAdImgWidth = width;
        mNativeAdImgHeight = height;
    }

    public void setListAdPlaceIds(String[] placeIds) {
        mListAdPlaceIds = placeIds;
    }

    /**
     * Would put an ad after every interval entries of the list (at most maxCount of them); with no
     * ad network SDK it tells the listener that the load failed.
     */
    public void loadListAds(Context context, String placeId, List<IAdAbleData> list, int interval,
                            OnListAdsListener listener, boolean isRefresh, int maxCount) {
        if (listener != null) {
            listener.onAdLoadFailed(getType(), RESULT_NO_SDK, "no ad sdk");
        }
    }
}
