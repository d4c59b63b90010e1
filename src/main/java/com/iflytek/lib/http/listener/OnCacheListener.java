package com.iflytek.lib.http.listener;

/**
 * The cached reply of a request, delivered before the network answer.
 */
public interface OnCacheListener<T> {

    void onCacheResult(T result);
}
