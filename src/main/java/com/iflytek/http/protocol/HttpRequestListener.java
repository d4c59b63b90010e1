package com.iflytek.http.protocol;

import com.iflytek.stat.ServerInfo;

/**
 * Told the end of a request: its parsed result, or the error that stopped it. requestType is the
 * request's type id (or the id its sender gave); info is what the server said of the request's
 * object, when known. A listener implements the forms it needs; each form hands on to the other.
 */
public interface HttpRequestListener
{
    default void onHttpRequestCompleted(BaseResult result, int requestType)
    {
        onHttpRequestCompleted(result, requestType, (ServerInfo) null);
    }

    default void onHttpRequestCompleted(BaseResult result, int requestType, ServerInfo info)
    {
        onHttpRequestCompleted(result, requestType);
    }

    default void onHttpRequestError(int errorCode, int requestType, String msg)
    {
        onHttpRequestError(errorCode, requestType, msg, (ServerInfo) null);
    }

    default void onHttpRequestError(int errorCode, int requestType, String msg, ServerInfo info)
    {
        onHttpRequestError(errorCode, requestType, msg);
    }
}
