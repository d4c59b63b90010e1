/*
 * Holds a private log tag: the shared ad prefix plus the implementation name.
 */
package com.iflytek.kuyin.libad.impl;

import com.iflytek.kuyin.libad.AdConstants;

public final class AdMobAdImplKt {
    private static final String TAG = AdConstants.LOG_TAG_AD_PREFIX + "AdMobAdImpl";
}
