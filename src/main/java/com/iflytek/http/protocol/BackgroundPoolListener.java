package com.iflytek.http.protocol;

import com.iflytek.stat.HttpRequestStat;

/**
 * Told the outcome of a request sent through ProtocolExecutor for a list page's background
 * refresh or next page (the reply carries the tag it was sent with); called on the request's thread.
 */
public interface BackgroundPoolListener
{
    void onHttpRequestCompleted(BaseResult result, int requestType, HttpRequestStat stat);

    void onHttpRequestError(int errorCode, int requestType, String msg, HttpRequestStat stat);
}
