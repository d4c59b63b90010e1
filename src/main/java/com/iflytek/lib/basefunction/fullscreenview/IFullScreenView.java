package com.iflytek.lib.basefunction.fullscreenview;

/**
 * A view that can be shown full screen and back.
 */
public interface IFullScreenView {

    void startFullScreen();

    void quitFullScreen();

    void setOnViewSizeChangeListener(OnViewSizeChangeListener listener);
}
