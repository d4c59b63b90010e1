/*
 * An AbstractAdApi implementation that reports type code 3, with its own log tag and no cached ad
 * list.
 */
package com.iflytek.kuyin.libad.impl;

import android.content.Context;

import com.iflytek.kuyin.libad.AbstractAdApi;

public class AppicAdImpl extends AbstractAdApi {

    /**
     * The tag uses the third_ad_ prefix shared by the other implementations' tags.
     */
    public static final String TAG = "third_ad_AppicAdImpl";


    @Override
    public void destroy() {
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void initAd(Context context, String appId, boolean isTest, String bannerId) {
    }

}
