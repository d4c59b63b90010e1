/*
 * An AbstractAdApi implementation that reports type code 4, with a log tag, a load-count constant
 * and a cache list. IflytekVideoAdImpl extends it.
 */
package com.iflytek.kuyin.libad.impl;

import android.content.Context;

import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.INativeAd;

import java.util.List;

public class IflytekAdImpl extends AbstractAdApi {

    public static final String TAG = "third_ad_IflytekAdImpl";

    /**
     * The value 4 is public, so subclasses such as IflytekVideoAdImpl can read it.
     */
    public static final int COUNT_MAX_AD_LOAD = 4;

    /**
     * The list starts null until assigned.
     */
    public List<INativeAd> mListCacheAdList;

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void initAd(Context context, String appId, boolean isTest, String bannerId) {
    }
}
