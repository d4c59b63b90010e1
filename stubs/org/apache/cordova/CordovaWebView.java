/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The web view as the app and its plugins see it. */
public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    View getView();

    Context getContext();

    void loadUrl(String url);

    void loadUrlIntoView(String url, boolean recreatePlugins);

    String getUrl();

    boolean canGoBack();

    boolean backHistory();

    void sendJavascript(String statement);

    PluginManager getPluginManager();

    CordovaPreferences getPreferences();

    CordovaWebViewEngine getEngine();

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleDestroy();

    Object postMessage(String id, Object data);
}
