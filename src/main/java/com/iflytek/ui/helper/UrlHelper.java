package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.utility.StringUtils;

/**
 * 把消息里带的地址变成可以直接下载/打开的地址：没有协议头的补上 http://，再按免流量设置换成免流量的主机。
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    /** The address to fetch {@code url} from; a blank one is returned as it is. */
    public static String buildUrl(Context context, String url) {
        if (StringUtils.isBlank(url)) {
            return url;
        }
        String full = url.trim();
        if (!full.contains("://")) {
            full = "http://" + full;
        }
        return FreeFlowHelper.replaceHost(context, full);
    }
}
