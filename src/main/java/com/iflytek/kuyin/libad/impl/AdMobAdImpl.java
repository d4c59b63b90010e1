/*
 * An AbstractAdApi implementation that reports type code 5 and keeps a list of native ads that is
 * created empty.
 */
package com.iflytek.kuyin.libad.impl;

import android.content.Context;

import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.INativeAd;

import java.util.ArrayList;
import java.util.List;

public final class AdMobAdImpl extends AbstractAdApi {

    @Override
    public int getType() {
        // Each implementation in this package returns its own code from 1 to 9, and this one
        // returns 5.
        return 5;
    }

    /**
     * The list starts empty, not null, so callers can add to it or iterate it without a null
     * check.
     */
    public List<INativeAd> mListCacheAdList = new ArrayList<>();


    @Override
    public void destroy() {
    }

    @Override
    public void initAd(Context context, String appId, boolean isTest, String channel) {

    }

}
