package com.iflytek.http.protocol;

import com.iflytek.stat.RequestStat;

/**
 * Told the end of a request with its statistics (what it asked, when it was sent and answered):
 * the parsed result, or the error that stopped it.
 */
public interface HttpResponseListener<T extends BaseResult>
{
    void onHttpRequestCompleted(T result, int requestCode, RequestStat stat);

    void onHttpRequestError(int errorCode, int requestCode, String msg, RequestStat stat);
}
