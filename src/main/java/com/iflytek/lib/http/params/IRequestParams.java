package com.iflytek.lib.http.params;

import com.iflytek.lib.http.result.BaseResult;

/**
 * One call of the server's API: which service, how it is sent, its body, and how its reply is read.
 */
public interface IRequestParams<T extends BaseResult> {

    /**
     * The key of the server domain the request goes to.
     */
    int getKuyinDomainKey();

    /**
     * "GET" or "POST".
     */
    String getRequestMethod();

    /**
     * The name of the server's API service.
     */
    String getRequestName();

    /**
     * The encoded request message.
     */
    byte[] getRequestBody();

    /**
     * The reply read from its bytes, or null when they cannot be read.
     */
    T parseResult(byte[] data);

    /**
     * The key the reply is cached under: the service name and the request body's digest.
     */
    default String getCacheKey() {
        byte[] body = getRequestBody();
        return getRequestName() + "_" + java.util.Arrays.hashCode(body == null ? new byte[0] : body);
    }

    /**
     * How long (seconds) a cached reply stays usable; 0 or less is for ever.
     */
    default long getCacheExpiredTime() {
        return 0;
    }
}
