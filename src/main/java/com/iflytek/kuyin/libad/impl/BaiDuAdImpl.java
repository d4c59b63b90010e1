/*
 * An AbstractAdApi implementation that reports type code 2 and has a native-ad cache field.
 */
package com.iflytek.kuyin.libad.impl;

import android.content.Context;

import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.INativeAd;

import java.util.List;

public class BaiDuAdImpl extends AbstractAdApi {

    public static final String TAG = "third_ad_BaiDuAdImpl";

    /**
     * The list stays null until something assigns it, unlike the empty lists that AdMobAdImpl and
     * GdtAdImpl create, so readers must check for null.
     */
    public List<INativeAd> mListCacheAdList;

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void initAd(Context context, String appId, boolean isTest, String nativeId) {
    }

}
