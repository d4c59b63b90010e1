/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova.engine;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.apache.cordova.CordovaDialogsHelper;

/** Shows the page's dialogs and reports load progress as the message "onProgressChanged". */
public class SystemChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;
    private final CordovaDialogsHelper dialogsHelper;

    public SystemChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
        this.dialogsHelper = new CordovaDialogsHelper(parentEngine.getView().getContext());
    }

    public CordovaDialogsHelper getDialogsHelper() {
        return dialogsHelper;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        dialogsHelper.showAlert(message, new CordovaDialogsHelper.Result() {
            @Override
            public void gotResult(boolean success, String value) {
                if (success) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        dialogsHelper.showConfirm(message, new CordovaDialogsHelper.Result() {
            @Override
            public void gotResult(boolean success, String value) {
                if (success) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        parentEngine.postMessage("onProgressChanged", newProgress);
    }
}
