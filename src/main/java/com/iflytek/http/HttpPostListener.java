package com.iflytek.http;

import java.io.InputStream;

/**
 * What an {@link UploadHttpPost} reports, on its own thread.
 */
public interface HttpPostListener {

    /** The post could not be made or read; errCode is the HTTP status, or -1. */
    void onHttpPostError(int errCode);

    /** The reply body; it is read inside this call and closed afterwards. */
    void onHttpPostResult(InputStream is);

    /** percent of totalLength bytes sent so far. */
    void onHttpPostProgress(long percent, long totalLength);
}
