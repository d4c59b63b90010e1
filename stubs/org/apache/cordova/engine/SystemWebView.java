/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The platform WebView, remembering its chrome client; back navigation can be switched off. */
public class SystemWebView extends WebView {
    private SystemChromeClient chromeClient;
    private boolean forceCanGoBack = true;

    public SystemWebView(Context context) {
        super(context);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof SystemChromeClient) {
            chromeClient = (SystemChromeClient) client;
        }
        super.setWebChromeClient(client);
    }

    public SystemChromeClient getChromeClient() {
        return chromeClient;
    }

    /** false: the view reports it cannot go back, whatever its history holds. */
    public void setForceCanGoBack(boolean forceCanGoBack) {
        this.forceCanGoBack = forceCanGoBack;
    }

    @Override
    public boolean canGoBack() {
        return forceCanGoBack && super.canGoBack();
    }
}
