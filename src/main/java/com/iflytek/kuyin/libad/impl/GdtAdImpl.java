/*
 * An ad implementation with type code 8 that keeps a final list of native ads and a flag for
 * whether a list load succeeded. It also keeps an app id in a static field that every instance and
 * GdtVideoAdImpl share. initAd, the static accessors and the Companion instance all read or write
 * that one field, so the most recent write wins for every caller.
 */
package com.iflytek.kuyin.libad.impl;

import android.content.Context;

import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.INativeAd;

import java.util.ArrayList;
import java.util.List;

public class GdtAdImpl extends AbstractAdApi {

    /**
     * A single shared instance that lets callers reach the static app id through instance methods.
     */
    public static final Companion Companion = new Companion();

    /**
     * The id starts as an empty string rather than null, and stays so until initAd or a setter
     * assigns it.
     */
    public static String mAppId = "";

    public boolean mLoadListAdSuccess;



    @Override
    public int getType() {
        return 8;
    }

    /**
     * The reference is final, so the list is never replaced and only its contents change. The
     * getter hands out this same list.
     */
    public final List<INativeAd> mListCacheAdList = new ArrayList<>();


    public final List<INativeAd> getMListCacheAdList() {
        return mListCacheAdList;
    }


    public final boolean getMLoadListAdSuccess() {
        return mLoadListAdSuccess;
    }

    public final void setMLoadListAdSuccess(boolean param) {
        mLoadListAdSuccess = param;
    }

    public static final String getMAppId() {
        return mAppId;
    }

    public static final void setMAppId(String appId) {
        mAppId = appId;
    }



    @Override
    public void destroy() {
    }

    @Override
    public void initAd(Context context, String appId, boolean isTest, String channel) {
        // This writes the shared static field, so a later initAd call on any instance replaces
        // this id for all of them.
        mAppId = appId;
    }

    public static final class Companion {

        public Companion() {
        }

        public final String getMAppId() {
            return GdtAdImpl.mAppId;
        }

        public final void setMAppId(String appId) {
            GdtAdImpl.mAppId = appId;
        }
    }
}
