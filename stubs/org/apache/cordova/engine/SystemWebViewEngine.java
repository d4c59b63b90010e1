/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;

/**
 * Engine on the platform WebView. The page calls plugins through the JavaScript object
 * _cordovaNative.exec(service, action, callbackId, argsJson).
 */
public class SystemWebViewEngine implements CordovaWebViewEngine {
    protected final SystemWebView webView;
    protected final CordovaPreferences preferences;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    protected PluginManager pluginManager;
    private boolean keyBackFinish = true;

    public SystemWebViewEngine(Context context, CordovaPreferences preferences) {
        this.webView = new SystemWebView(context);
        this.preferences = preferences;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        this.pluginManager = pluginManager;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (preferences != null) {
            String append = preferences.getString("AppendUserAgent", null);
            if (append != null) {
                settings.setUserAgentString(settings.getUserAgentString() + " " + append);
            }
        }
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.setWebChromeClient(new SystemChromeClient(this));
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                postMessage("onDownloadStart", new String[] {url, userAgent, contentDisposition, mimetype,
                        String.valueOf(contentLength)});
            }
        });
        webView.addJavascriptInterface(new Object() {
            // Unlike Apache Cordova's bridge, whose exec takes a bridge secret first, checks it
            // and returns a string, this stub takes no secret, returns nothing and posts the call
            // to the view's thread.
            @JavascriptInterface
            public void exec(final String service, final String action, final String callbackId, final String args) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        SystemWebViewEngine.this.pluginManager.exec(service, action, callbackId, args);
                    }
                });
            }
        }, "_cordovaNative");
    }

    Object postMessage(String id, Object data) {
        return parentWebView != null ? parentWebView.postMessage(id, data) : null;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }

    @Override
    public void setPaused(boolean value) {
        if (value) {
            webView.onPause();
        } else {
            webView.onResume();
        }
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public void setKeyBackFinish(boolean finish) {
        keyBackFinish = finish;
    }

    @Override
    public boolean isKeyBackFinish() {
        return keyBackFinish;
    }
}
