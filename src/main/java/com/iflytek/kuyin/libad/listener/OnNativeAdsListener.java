package com.iflytek.kuyin.libad.listener;

import com.iflytek.kuyin.libad.bean.INativeAd;

import java.util.ArrayList;

/**
 * The result of loading native ads.
 */
public interface OnNativeAdsListener {

    void onAdLoadSuccess(int type, ArrayList<INativeAd> ads);

    void onAdLoadFailed(int type, int resultCode, String message);

    void onAdClicked();
}
