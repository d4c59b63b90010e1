/*
 * Shows a full-screen web page from the intent's "url" extra and lets that page call into the app
 * through a JavaScript bridge. onCreate builds a vertical layout holding one WebView with
 * JavaScript and DOM storage on, registers the bridge, and loads the url only when it is
 * non-empty. The back key walks the page's history before leaving. onDestroy removes the bridge
 * and destroys the WebView. Each bridge call is posted to the UI thread and forwarded to
 * creditsListener only if a listener is set when it runs.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * 积分（金币）商城页：一个全屏 WebView，打开 intent 的 "url"。页面通过名为 {@link #JS_BRIDGE_NAME} 的
 * JavaScript 接口请求登录、分享、复制兑换码等，转给 {@link #creditsListener}。
 */
public class CreditActivity extends Activity {

    /** The name the page calls the app by. */
    public static final String JS_BRIDGE_NAME = "KuyinCredit";

    /** Root of the screen; subclasses add their own views (e.g. a failure view) below the web view. */
    protected LinearLayout mLinearLayout;
    protected WebView mWebView;
    /** The page shown. */
    protected String url;
    /** A login finished while this page was open; the page is reloaded once it is back. */
    protected boolean mLogin = false;
    protected CreditsListener creditsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent carries no "url"; loading below is skipped for null and for empty.
        url = getIntent().getStringExtra("url");

        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mWebView = new WebView(this);
        // The page can only reach the bridge registered below while JavaScript is enabled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // Only the methods of CreditBridge marked @JavascriptInterface can be called from the
        // page.
        mWebView.addJavascriptInterface(new CreditBridge(), JS_BRIDGE_NAME);
        mLinearLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mLinearLayout);

        // With no url the activity still opens, showing an empty web view.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; only when there is none does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The bridge is removed and the view destroyed before super.onDestroy, so the page cannot
        // call in once teardown starts.
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JS_BRIDGE_NAME);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /** The page's calls arrive on a background thread; they are handed to the listener on the UI thread. */
    private final class CreditBridge {

        @JavascriptInterface
        public void login(final String redirect) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, not when the page called, so a
                    // listener removed in between is skipped.
                    if (creditsListener != null) {
                        creditsListener.onLoginClick(mWebView, redirect);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final String imgUrl, final String title, final String text, final String infoId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onShareClick(mWebView, imgUrl, title, text, infoId);
                    }
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String pageUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLocalRefresh(mWebView, pageUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void goldUsage() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onGoldUsageClicked();
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onCopyCode(mWebView, code);
                    }
                }
            });
        }
    }
}
