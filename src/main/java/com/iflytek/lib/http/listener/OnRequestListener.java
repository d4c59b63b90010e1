package com.iflytek.lib.http.listener;

/**
 * The answer to a request, on the main thread.
 */
public interface OnRequestListener<T> {

    /** The request failed before a reply could be read. */
    int ERROR_TIMEOUT = -1;
    /** The network could not be reached. */
    int ERROR_NETWORK = -2;
    /** The reply could not be read. */
    int ERROR_PARSE = -3;
    /** The request was cancelled. */
    int ERROR_CANCELED = -4;

    /**
     * The server's reply; the result may report a failure in its return code.
     */
    void onResponse(T result);

    /**
     * No reply: a negative code from the list above, or the HTTP status code.
     */
    void onRequestFailed(int errorCode, String errorMsg);
}
