/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova;

import android.view.View;

/** The web view implementation behind a CordovaWebView. */
public interface CordovaWebViewEngine {
    void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager);

    View getView();

    void loadUrl(String url);

    String getUrl();

    boolean canGoBack();

    boolean goBack();

    void evaluateJavascript(String js);

    void setPaused(boolean value);

    void destroy();

    /** false: the back key at the first page is given to the page instead of closing it. */
    void setKeyBackFinish(boolean finish);

    boolean isKeyBackFinish();
}
