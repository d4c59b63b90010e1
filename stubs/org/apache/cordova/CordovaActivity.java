/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Activity hosting one Cordova web view. init() makes the view and starts its plugins but does not
 * put it on screen: the subclass places appView.getView() in its own layout.
 */
public class CordovaActivity extends Activity {
    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;
    protected boolean keepRunning = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadConfig();
        super.onCreate(savedInstanceState);
        cordovaInterface = makeCordovaInterface();
    }

    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        preferences.set("android-minSdkVersion", android.os.Build.VERSION.SDK_INT);
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
    }

    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(this);
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, preferences));
    }

    protected void init() {
        appView = makeWebView();
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrlIntoView(url, true);
    }

    /**
     * Messages from the web view and its plugins ("onPageStarted", "onPageFinished", "onReceivedError",
     * "onProgressChanged", "onDownloadStart").
     */
    public Object onMessage(String id, Object data) {
        if ("onProgressChanged".equals(id) && data instanceof Integer) {
            onWebProgressChanged((Integer) data);
        } else if ("onDownloadStart".equals(id) && data instanceof String[]) {
            String[] d = (String[]) data;
            long length = 0;
            try {
                length = Long.parseLong(d[4]);
            } catch (NumberFormatException e) {
                length = 0;
            }
            onDownloadStart(d[0], d[1], d[2], d[3], length);
        } else if ("exit".equals(id)) {
            finish();
        }
        return null;
    }

    /** Load progress of the page, 0 to 100. */
    protected void onWebProgressChanged(int newProgress) {
    }

    /** The page asked to download a file; a subclass decides what to do with it. */
    protected void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
    }

    /**
     * Back key: one page back in the web view; at the first page, closes the activity, or, when the
     * view was told not to (setKeyBackFinish(false)), fires the page's backbutton event instead.
     */
    protected void goWebBack() {
        if (appView == null) {
            finish();
        } else if (!appView.backHistory()) {
            if (appView.getEngine().isKeyBackFinish()) {
                finish();
            } else {
                appView.sendJavascript("cordova.fireDocumentEvent('backbutton');");
            }
        }
    }

    @Override
    public void onBackPressed() {
        goWebBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appView != null) {
            appView.handlePause(keepRunning);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(keepRunning);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (appView != null && appView.getPluginManager() != null) {
            appView.getPluginManager().onActivityResult(requestCode, resultCode, intent);
        }
    }
}
