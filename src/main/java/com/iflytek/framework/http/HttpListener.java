package com.iflytek.framework.http;

/**
 * An HttpResponseListener that takes the reply as an HttpResponse.
 */
public interface HttpListener extends HttpResponseListener {

    void onRequestResponse(HttpResponse response, int code);

    @Override
    default void onRequestResponse(BaseHttpResponse response, int code) {
        onRequestResponse(response instanceof HttpResponse ? (HttpResponse) response : null, code);
    }
}
