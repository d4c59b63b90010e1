/*
 * Shows the welfare tab as a WebView built in code. BaseFragment calls createView and posts
 * onAsyncAction just after it, which loads the link from the app's query-config result. The
 * WebView is destroyed with the fragment's view.
 */
package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;

/**
 * 主页"福利"选项卡：在页面内打开配置下发的福利页链接（QueryConfigsResult.mTabFuli）。
 */
public class AdsFragment extends BaseFragment {

    private WebView mWebView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        return mWebView;
    }

    @Override
    protected void onAsyncAction() {
        QueryConfigsResult config = MyApplication.getInstance().getQueryConfigsResult();
        // If the config or its link has not arrived yet, nothing is loaded; onAsyncAction runs
        // once for each created view.
        if (mWebView != null && config != null && config.mTabFuli != null && config.mTabFuli.link != null) {
            mWebView.loadUrl(config.mTabFuli.link);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Setting the field to null after destroy stops a later onAsyncAction from using the
            // destroyed view.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
