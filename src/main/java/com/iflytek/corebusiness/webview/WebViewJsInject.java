/*
 * A base JS bridge for the H5 page. Only methods marked @JavascriptInterface can be called from
 * the page, so subclasses add theirs the same way. showLoadFailed lets the page ask its host to
 * show the failure layout.
 */
package com.iflytek.corebusiness.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * 注入到H5页面的JS对象（页面里的名字为 WebViewFragment.JS_INJECT_NAME）。子类添加各业务的接口。
 */
public class WebViewJsInject {

    protected final Context mContext;
    private final OnWebViewInjectListener mInjectListener;

    public WebViewJsInject(Context context, OnWebViewInjectListener listener) {
        mContext = context;
        mInjectListener = listener;
    }

    /**
     * H5页面告知加载失败
     */
    @JavascriptInterface
    public void showLoadFailed(String errorType) {
        // A null listener makes the call a no-op. btnTip is passed as null, so only the message is
        // shown.
        if (mInjectListener != null) {
            mInjectListener.showFailedLayout(true, errorType, null);
        }
    }
}
