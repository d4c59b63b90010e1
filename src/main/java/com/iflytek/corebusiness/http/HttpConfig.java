/*
 * Holds one process-wide base-address override, which KuyinRequestProtocol reads before its
 * built-in addresses.
 */
package com.iflytek.corebusiness.http;

import android.text.TextUtils;

/**
 * 请求地址的运行时设置：设置了基础地址时，所有接口都发往这个地址（例如本机的测试服务）
 */
public class HttpConfig {

    private static final HttpConfig sInstance = new HttpConfig();

    private volatile String mBaseUrl;

    private HttpConfig() {
    }

    public static HttpConfig getInstance() {
        return sInstance;
    }

    public void setBaseUrl(String baseUrl) {
        // A trailing slash is added so service names can be appended directly; null or empty is
        // stored as given, which clears the override.
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        mBaseUrl = baseUrl;
    }

    /**
     * @return 设置的基础地址（以"/"结尾），未设置时为null
     */
    public String getBaseUrl() {
        return mBaseUrl;
    }
}
