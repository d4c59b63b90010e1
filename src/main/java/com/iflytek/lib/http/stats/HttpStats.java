package com.iflytek.lib.http.stats;

/**
 * The figures of one finished request.
 */
public class HttpStats {

    public String requestName;
    public String url;
    /** The HTTP status code, or the negative error code when no reply came. */
    public int code;
    public boolean success;
    public String errorMsg;
    /** Milliseconds from sending to the end of the reply. */
    public long costTime;
    public long requestSize;
    public long responseSize;
}
