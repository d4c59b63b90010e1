package com.iflytek.kuyin.libad.listener;

/**
 * The result of filling a list with ads.
 */
public interface OnListAdsListener {

    /** Ads of the network type were put into the list. */
    void onAdLoadSuccess(int type);

    void onAdLoadFailed(int type, int resultCode, String message);

    void onAdClicked(int adType);
}
