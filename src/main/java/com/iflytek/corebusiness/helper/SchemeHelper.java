/*
 * Reads the url, title and mvid query parameters of an incoming link; a url on one of the client's
 * own hosts opens a web page fragment in BaseFragmentActivity, otherwise an mvid is handed to the
 * MvDetailOpener registered with Router. url is checked first and wins; the boolean result tells
 * the caller whether anything was opened.
 */
package com.iflytek.corebusiness.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.inter.MvDetailOpener;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.lib.view.BaseFragmentActivity;

/**
 * 从外部链接（浏览器、其他应用）打开客户端时，按链接打开对应页面：
 * 带 url 参数且地址在客户端服务端的域名下时打开该H5页面，带 mvid 参数时打开视频详情，其余只打开客户端首页。
 */
public class SchemeHelper {

    public static final String PARAM_URL = "url";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_MV_ID = "mvid";

    private SchemeHelper() {
    }

    /**
     * @return 是否打开了页面
     */
    public static boolean openUri(Activity activity, Uri uri) {
        // Opaque URIs such as mailto:a have no query, and Uri.getQueryParameter throws on them, so
        // they are rejected first.
        if (activity == null || uri == null || uri.isOpaque()) {
            return false;
        }
        String url = uri.getQueryParameter(PARAM_URL);
        if (!TextUtils.isEmpty(url) && isOwnHost(activity, url)) {
            Intent intent = new Intent(activity, BaseFragmentActivity.class);
            intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, H5PrivacyHelper.WEBVIEW_FRAGMENT);
            intent.putExtra("key_webview_url", url);
            intent.putExtra("key_webview_title", uri.getQueryParameter(PARAM_TITLE));
            activity.startActivity(intent);
            return true;
        }
        String mvId = uri.getQueryParameter(PARAM_MV_ID);
        if (!TextUtils.isEmpty(mvId)) {
            MvDetailOpener opener = Router.getInstance().getMvDetailOpener();
            // With no opener registered, an mvid link returns false.
            if (opener != null) {
                opener.openMvDetail(activity, mvId);
                return true;
            }
        }
        return false;
    }

    /**
     * 地址的域名是否为客户端服务端的域名（core_biz_kuyin_base_url 中的地址）
     */
    private static boolean isOwnHost(Activity activity, String url) {
        String host = Uri.parse(url).getHost();
        for (String baseUrl : activity.getResources().getStringArray(R.array.core_biz_kuyin_base_url)) {
            // Only hosts are compared, ignoring case, scheme, port and path; a url without a host,
            // such as a relative path, never matches.
            if (host != null && host.equalsIgnoreCase(Uri.parse(baseUrl).getHost())) {
                return true;
            }
        }
        return false;
    }
}
