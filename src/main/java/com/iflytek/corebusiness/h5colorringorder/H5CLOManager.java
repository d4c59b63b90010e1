package com.iflytek.corebusiness.h5colorringorder;

import android.webkit.WebView;

import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 动态彩铃订购（H5）页面的管理：持有页面的 WebView，随首页的生命周期暂停、恢复和销毁它。
 */
public class H5CLOManager {

    private static final String TAG = "H5CLOManager";

    public WebView mWebView;

    public H5CLOManager(WebView webView) {
        mWebView = webView;
    }

    /**
     * 在首页隐藏的 WebView 里打开彩铃订购页
     */
    public void load(String url) {
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(url);
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * @param reason 销毁原因（日志用）
     */
    public void onDestroy(String reason) {
        Logger.log().i(TAG, "destroy: " + reason);
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
