package com.iflytek.ui.helper;

import com.iflytek.utility.LogUtils;

/**
 * A background task that runs a callback: an exception thrown by the callback is logged and goes
 * no further, so one failing callback does not take the worker thread down with it.
 */
public final class CallbackTask implements Runnable {

    private final Runnable mCallback;

    public CallbackTask(Runnable callback) {
        mCallback = callback;
    }

    @Override
    public void run() {
        if (mCallback == null) {
            return;
        }
        try {
            mCallback.run();
        } catch (RuntimeException e) {
            LogUtils.log("CallbackTask", "callback failed: " + e);
        }
    }
}
