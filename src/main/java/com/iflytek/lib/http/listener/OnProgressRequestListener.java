package com.iflytek.lib.http.listener;

/**
 * A request listener that also hears how far the request body has been sent.
 */
public interface OnProgressRequestListener<T> extends OnRequestListener<T> {

    /**
     * Bytes sent of this request's body, its size, and the speed in bytes a second.
     */
    void onProgress(String id, long currentSize, long totalSize, long speed);
}
