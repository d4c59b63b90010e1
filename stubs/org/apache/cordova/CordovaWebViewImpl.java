/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;

/** Joins an engine, the plugins and the preferences. */
public class CordovaWebViewImpl implements CordovaWebView {
    private final CordovaWebViewEngine engine;
    private CordovaInterface cordova;
    private CordovaPreferences preferences;
    private PluginManager pluginManager;
    private String loadedUrl;

    public CordovaWebViewImpl(CordovaWebViewEngine engine) {
        this.engine = engine;
    }

    public static CordovaWebViewEngine createEngine(Context context, CordovaPreferences preferences) {
        return new SystemWebViewEngine(context, preferences);
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        if (this.cordova != null) {
            throw new IllegalStateException("init() was already called");
        }
        this.cordova = cordova;
        this.preferences = preferences != null ? preferences : new CordovaPreferences();
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this, cordova, pluginManager);
        pluginManager.init();
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public Context getContext() {
        return engine.getView().getContext();
    }

    @Override
    public void loadUrl(String url) {
        loadUrlIntoView(url, true);
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        // This stub ignores recreatePlugins, unlike Cordova, which restarts the plugins when it is
        // true and a different page loads.
        if (url == null) {
            return;
        }
        if (!url.startsWith("javascript:")) {
            loadedUrl = url;
        }
        engine.loadUrl(url);
    }

    @Override
    public String getUrl() {
        String url = engine.getUrl();
        return url != null ? url : loadedUrl;
    }

    @Override
    public boolean canGoBack() {
        return engine.canGoBack();
    }

    @Override
    public boolean backHistory() {
        if (engine.canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** One page back; a subclass may replace it. */
    protected void goBack() {
        engine.goBack();
    }

    public void setKeyBackFinish(boolean finish) {
        engine.setKeyBackFinish(finish);
    }

    public boolean isKeyBackFinish() {
        return engine.isKeyBackFinish();
    }

    @Override
    public void sendJavascript(final String statement) {
        View v = engine.getView();
        v.post(new Runnable() {
            @Override
            public void run() {
                engine.evaluateJavascript(statement);
            }
        });
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return preferences;
    }

    @Override
    public CordovaWebViewEngine getEngine() {
        return engine;
    }

    @Override
    public void handlePause(boolean keepRunning) {
        // Unlike Cordova, this stub does not fire the page's pause event.
        if (pluginManager != null) {
            pluginManager.onPause(keepRunning);
        }
        if (!keepRunning) {
            engine.setPaused(true);
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        // Unlike Cordova, this stub does not fire the page's resume event.
        engine.setPaused(false);
        if (pluginManager != null) {
            pluginManager.onResume(keepRunning);
        }
    }

    @Override
    public void handleDestroy() {
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        engine.destroy();
    }

    @Override
    public Object postMessage(String id, Object data) {
        return pluginManager != null ? pluginManager.postMessage(id, data) : null;
    }
}
