/*
 * Appends the client base parameters to an H5 address, joining with '&' when it already has a '?',
 * else with '?'.
 */
package com.iflytek.corebusiness.helper;

import android.text.TextUtils;

import com.iflytek.corebusiness.config.AppConfig;

/**
 * 给H5页面地址加上客户端基础参数（版本、渠道、终端编号、用户id等）
 */
public class H5UrlHelper {

    private H5UrlHelper() {
    }

    public static String addBaseParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String params = AppConfig.getClientBaseInfo().toUrlParams();
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        char joiner = url.indexOf('?') >= 0 ? '&' : '?';
        // A trailing '?' or '&' is reused, so "a?x=1&" gives "a?x=1&v=2", not "a?x=1&&v=2".
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + params;
        }
        return url + joiner + params;
    }
}
