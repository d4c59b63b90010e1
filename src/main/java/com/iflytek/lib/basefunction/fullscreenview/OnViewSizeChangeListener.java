package com.iflytek.lib.basefunction.fullscreenview;

/**
 * Told when a view goes full screen and when it comes back to its own size.
 */
public interface OnViewSizeChangeListener {

    void onViewFullScreen();

    void onViewOriginalSize();
}
