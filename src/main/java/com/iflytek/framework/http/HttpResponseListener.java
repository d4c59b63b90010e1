package com.iflytek.framework.http;

/**
 * Receives the reply of a request, on the main thread. code is HttpRequest.RESULT_OK when a reply
 * arrived and was read, RESULT_NET_ERROR when the exchange or the reading failed, RESULT_TIMEOUT
 * when the server did not answer in time; the response is never null and knows its request.
 */
public interface HttpResponseListener {

    void onRequestResponse(BaseHttpResponse response, int code);
}
