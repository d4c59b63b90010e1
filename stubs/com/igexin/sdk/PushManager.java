// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which no package registry serves.
// There is no push service here: initialising starts nothing, so no client id is reported and no
// message arrives. The SDK would hand both to the app's receiver as a broadcast with the action
// "com.igexin.sdk.action." plus the app id (extra "action" 10001 with the "payload" bytes, 10002 with
// the "clientid"); such a broadcast, sent by anyone, reaches push.getui.GetuiPushReceiver through
// its filter in the manifest.
package com.igexin.sdk;

import android.content.Context;

public final class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Asks the push service to start and register this device; there is none to start. */
    public void initialize(Context context) {
    }
}
