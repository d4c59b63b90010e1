/*
 * Each public method opens one fixed legal page by passing a title resource and a URL resource to
 * open. open starts BaseFragmentActivity with the WebView fragment's class name and the resolved
 * title and URL strings as extras.
 */
package com.iflytek.corebusiness.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.view.BaseFragmentActivity;

/**
 * 打开用户协议、隐私政策、儿童隐私保护与第三方信息共享的H5页面
 */
public class H5PrivacyHelper {

    /**
     * 展示H5页面的Fragment
     */
    public static final String WEBVIEW_FRAGMENT = "com.iflytek.corebusiness.webview.WebViewFragment";

    /**
     * Holds only static methods, so no instance is ever created.
     */
    private H5PrivacyHelper() {
    }

    public static void goClausePage(Context context) {
        open(context, R.string.core_biz_clause_title, R.string.core_biz_clause_url);
    }

    public static void goPrivacyPage(Context context) {
        open(context, R.string.core_biz_privacy_title, R.string.core_biz_privacy_url);
    }

    public static void goChildProtectPage(Context context) {
        open(context, R.string.core_biz_child_protect_title, R.string.core_biz_child_protect_url);
    }

    public static void goThirdShareInfoPage(Context context) {
        open(context, R.string.core_biz_third_share_info_title, R.string.core_biz_third_share_info_url);
    }

    private static void open(Context context, int titleRes, int urlRes) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, WEBVIEW_FRAGMENT);
        // Both strings are resolved from resources here and passed under these literal extra keys.
        intent.putExtra("key_webview_title", context.getString(titleRes));
        intent.putExtra("key_webview_url", context.getString(urlRes));
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
