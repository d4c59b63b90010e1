package com.iflytek.utility;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's own events (client started, permission granted, ...) as broadcasts, for the
 * receivers that watch for them.
 */
public final class BroadcastHelper {

    private BroadcastHelper() {
    }

    public static void send(Context context, String action) {
        if (context != null && action != null) {
            context.sendBroadcast(new Intent(action));
        }
    }
}
