package com.iflytek.kuyin.libad.bean;

/**
 * One native ad of an ad network.
 */
public interface INativeAd {

    /** The ad's main image URL. */
    String getContentImg();
}
