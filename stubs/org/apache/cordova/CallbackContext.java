/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova;

import org.json.JSONObject;

/** Answers one call from the page; only the first answer counts. */
public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void success() {
        send(true, "null");
    }

    public void success(String message) {
        send(true, message == null ? "null" : JSONObject.quote(message));
    }

    public void success(JSONObject message) {
        send(true, message == null ? "null" : message.toString());
    }

    public void error(String message) {
        send(false, message == null ? "null" : JSONObject.quote(message));
    }

    public void error(JSONObject message) {
        send(false, message == null ? "null" : message.toString());
    }

    private synchronized void send(boolean success, String jsonArg) {
        if (finished) {
            return;
        }
        finished = true;
        if (webView != null) {
            webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                    + success + "," + (success ? 1 : 9) + ",[" + jsonArg + "],false);");
        }
    }
}
