package com.iflytek.kuyin.libad.view;

/**
 * 广点通广告view
 *
 */
public final class GdtAdContainer implements IAdContainer {
}
