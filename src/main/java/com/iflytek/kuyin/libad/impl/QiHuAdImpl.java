/*
 * An AbstractAdApi implementation that reports type code 1, with a log tag and a native-ad cache
 * field.
 */
package com.iflytek.kuyin.libad.impl;

import android.content.Context;

import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.INativeAd;

import java.util.List;

public class QiHuAdImpl extends AbstractAdApi {

    public static final String TAG = "third_ad_QiHuAdImpl";

    /**
     * The list starts null and nothing in this class assigns it, so code reading it must handle
     * null.
     */
    public List<INativeAd> mListCacheAdList;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void initAd(Context context, String appId, boolean isTest, String nativeId) {
    }

}
