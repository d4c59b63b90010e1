package com.iflytek.lib.http.request;

/**
 * A request under way, which its sender may cancel. Once cancelled, its listeners hear nothing
 * more.
 */
public abstract class BaseRequest {

    private volatile boolean mCanceled;

    public void cancel() {
        mCanceled = true;
        onCancel();
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Stops the work under way.
     */
    protected abstract void onCancel();
}
