/*
 * Drives a WebView that loads the color ring order H5 page and keeps the page content it gets
 * back. load turns on JavaScript and sets a client. When the page finishes loading, that client
 * asks ExtractHTMLTool for the HTML, and the tool answers through showHtml, which stores it in
 * mHtml. onResume, onPause and onDestroy pass the page's lifecycle on to the WebView. onDestroy
 * sets the field to null, so later calls do nothing.
 */
package com.iflytek.corebusiness.h5colorringorder;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 动态彩铃订购（H5）页面的管理：持有页面的 WebView，随首页的生命周期暂停、恢复和销毁它；
 * 页面打开后用 ExtractHTMLTool 取回页面内容（mHtml）。
 */
public class H5CLOManager implements ExtractHTMLTool.IWebViewContentView {

    private static final String TAG = "H5CLOManager";

    /** 页面脚本里取内容接口的名字 */
    private static final String JS_INTERFACE_NAME = "H5CLOBridge";

    /** 取回内容时带回的回调名 */
    private static final String CALLBACK_PAGE_LOADED = "onPageLoaded";

    public WebView mWebView;
    /**
     * Stays null when the constructor gets no WebView.
     */
    public ExtractHTMLTool mExtractHTMLTool;
    /** 已打开的订购页的内容，未打开时为 null */
    public volatile String mHtml;

    public H5CLOManager(WebView webView) {
        mWebView = webView;
        if (webView != null) {
            mExtractHTMLTool = new ExtractHTMLTool(webView, JS_INTERFACE_NAME, this);
        }
    }

    /**
     * 在首页隐藏的 WebView 里打开彩铃订购页
     */
    public void load(String url) {
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String loadedUrl) {
                    // Skips callbacks from any view other than the current mWebView, including
                    // those that come after onDestroy has set it to null.
                    if (mExtractHTMLTool != null && view == mWebView) {
                        // The callback name comes back unchanged through showHtml.
                        mExtractHTMLTool.queryHtml(CALLBACK_PAGE_LOADED);
                    }
                }
            });
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void showHtml(String html, String callback) {
        // mHtml is volatile, so a value stored here is visible to threads that read the field
        // later.
        mHtml = html;
        // Only the length is logged, 0 for null, not the page content.
        Logger.log().i(TAG, callback + ": " + (html != null ? html.length() : 0));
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
            // mExtractHTMLTool is not cleared, but the view check in onPageFinished already fails
            // once this is null.
            mWebView = null;
        }
    }
}
