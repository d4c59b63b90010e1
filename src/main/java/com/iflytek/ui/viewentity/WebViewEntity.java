/*
 * Shows one web page inside the app. createView builds a WebView with JavaScript and DOM storage
 * turned on, keeps link navigation inside that view and loads the given url. The title is the
 * fixed string passed in. onDestroy stops and destroys the WebView it made.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.ui.AnimationActivity;

/**
 * 网页实体：在页面里显示一个网页（如规则说明、金币任务与账单），链接在本页内打开。
 */
public class WebViewEntity extends BaseViewEntity {

    private final String mUrl;
    private final String mTitle;
    private WebView mWebView;

    public WebViewEntity(Context context, Application application, AnimationActivity activity, String url,
                         String title) {
        super(context, application, activity);
        mUrl = url;
        mTitle = title;
    }

    @Override
    protected View createView() {
        mWebView = new WebView(mContext);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this page, not in a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the url here means the WebView handles the
                // navigation itself and no other app is asked to open the link.
                view.loadUrl(url);
                return true;
            }
        });
        // A null url leaves the WebView blank instead of calling loadUrl with null.
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
        return mWebView;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public void onDestroy() {
        // createView may not have run yet, so the view can still be null here.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            // Clearing the field makes a second onDestroy skip the already destroyed WebView.
            mWebView = null;
        }
        super.onDestroy();
    }
}
