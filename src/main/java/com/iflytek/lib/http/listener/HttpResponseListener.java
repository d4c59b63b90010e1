package com.iflytek.lib.http.listener;

/**
 * The same answer as {@link OnRequestListener}, under the name some callers use.
 */
public interface HttpResponseListener<T> extends OnRequestListener<T> {
}
