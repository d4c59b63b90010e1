package com.iflytek.ads;

/**
 * Marks a screen that hosts ad slots; the ad loaders hand their results to it.
 */
public interface AdListener {
}
