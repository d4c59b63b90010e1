// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no package registry
// serves. There is no push service here: starting it registers nothing, so no user or channel id
// is ever reported back and no message arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {

    private PushManager() {
    }

    /** Asks the push service to start for the app key; there is none to start. */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    /** Asks the push service to use the device location; there is none. */
    public static void enableLbs(Context context) {
    }
}
