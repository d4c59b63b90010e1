/*
 * Builds a private log tag from the shared ad prefix and the video implementation's name.
 */
package com.iflytek.kuyin.libad.impl;

import com.iflytek.kuyin.libad.AdConstants;

public final class GdtVideoAdImplKt {
    private static final String TAG = AdConstants.LOG_TAG_AD_PREFIX + "GdtVideoAdImpl";
}
