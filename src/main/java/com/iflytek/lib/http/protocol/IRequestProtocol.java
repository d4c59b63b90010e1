package com.iflytek.lib.http.protocol;

import com.iflytek.lib.http.params.IRequestParams;

import java.util.Map;

/**
 * The app's rules for reaching its server: the URL of a request and the headers that go with it.
 */
public interface IRequestProtocol {

    /**
     * The full URL of the request (from its domain key and service name).
     */
    String getRequestUrl(IRequestParams<?> params);

    /**
     * The headers of the request; may be empty.
     */
    Map<String, String> getRequestHeaders(IRequestParams<?> params);
}
