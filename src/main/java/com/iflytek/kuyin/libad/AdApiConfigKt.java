/*
 * Holds one private constant key string for the ad stop cache.
 */
package com.iflytek.kuyin.libad;

public final class AdApiConfigKt {
    private static final String KEY_AD_STOP_CACHE = "ad_stop_cache";
}
