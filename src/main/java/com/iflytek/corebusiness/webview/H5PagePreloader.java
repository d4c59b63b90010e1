/*
 * Warms the WebView cache for one H5 page. It loads the page once in an off-screen WebView, then
 * destroys that WebView when the page finishes. init must run first so the application context is
 * kept. mWebView is both the loader and the in-progress flag, so preLoad refuses while one is
 * live, and release clears it.
 */
package com.iflytek.corebusiness.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 预加载一个H5页面：init 之后 preLoad 在不显示的 WebView 里打开一次页面，页面和脚本进入 WebView 缓存，
 * 之后真正打开时更快；页面加载完即销毁这个 WebView。子类给出页面地址。
 */
public abstract class H5PagePreloader {

    private static final String TAG = "H5PagePreloader";

    public Context mContext;
    public WebView mWebView;

    public abstract String getUrl(Context context);

    public void init(Context context) {
        if (context != null) {
            // Keeping the application context means the hidden WebView holds no Activity. A null
            // context leaves mContext null, so preLoad returns false.
            mContext = context.getApplicationContext();
        }
    }

    /**
     * @return 是否开始了预加载（未 init、已在预加载、没有地址或系统没有 WebView 时为 false）
     */
    public boolean preLoad() {
        if (mContext == null || mWebView != null) {
            return false;
        }
        String url = getUrl(mContext);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Creating a WebView throws when the system WebView is missing or cannot load. That
            // case is treated as no preload.
            mWebView = new WebView(mContext);
        } catch (RuntimeException e) {
            Logger.log().e(TAG, "no WebView: " + e);
            return false;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                // Destroying the WebView here also lets the next preLoad run. release checks for
                // null, so repeated finish callbacks do nothing.
                release();
            }
        });
        mWebView.loadUrl(url);
        return true;
    }

    public void release() {
        if (mWebView != null) {
            WebView webView = mWebView;
            // The field is cleared before destroy, so a release call made during stopLoading or
            // destroy finds null and does not run twice.
            mWebView = null;
            webView.stopLoading();
            webView.destroy();
        }
    }
}
