package com.iflytek.http.protocol;

/**
 * Told the end of a request: its parsed result, or the error that stopped it. requestType is the
 * request's type id (or the id its sender gave).
 */
public interface HttpRequestListener
{
    void onHttpRequestCompleted(BaseResult result, int requestType);

    void onHttpRequestError(int errorCode, int requestType, String msg);
}
