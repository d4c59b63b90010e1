package com.iflytek.lib.http.listener;

/**
 * The course of reading a stream from a URL, on the reading thread.
 */
public interface OnStreamRequestListener {

    /**
     * The stream is open: its length (-1 when unknown) and its content type.
     */
    void onStartOpenStream(long dataLen, String format);

    /**
     * len bytes of data, read from rangeStart on, of a stream of dataLen bytes.
     */
    void onStreamData(byte[] data, int len, long dataLen, long rangeStart);

    /**
     * The stream ended after length bytes.
     */
    void onRequestComplete(int length);

    void onRequestError(int errorId, String detail);
}
