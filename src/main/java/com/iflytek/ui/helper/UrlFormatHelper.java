/*
 * Static pass-through: formatUrl returns exactly what FreeFlowHelper.replaceHost returns for the
 * same context and URL.
 */
package com.iflytek.ui.helper;

import android.content.Context;

/**
 * 请求资源前整理地址：开通了免流量时换成免流量的主机（FreeFlowHelper.replaceHost）。
 */
public final class UrlFormatHelper {

    private UrlFormatHelper() {
    }

    public static String formatUrl(Context context, String url) {
        return FreeFlowHelper.replaceHost(context, url);
    }
}
