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
     * The key the reply is cached under: the MD5 (lower-case hex) of the service name and the
     * request body, a name the disk cache accepts.
     */
    default String getCacheKey() {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(String.valueOf(getRequestName()).getBytes("UTF-8"));
            byte[] body = getRequestBody();
            if (body != null) {
                md.update(body);
            }
            StringBuilder sb = new StringBuilder();
            for (byte x : md.digest()) {
                sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * How long (seconds) a cached reply stays usable; 0 or less is for ever.
     */
    default long getCacheExpiredTime() {
        return 0;
    }
}
