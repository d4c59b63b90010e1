/*
 * Registers a broadcast receiver for a set of actions, choosing by API level how the registration
 * is kept from other apps. The varargs form builds one IntentFilter from the actions and hands it
 * to the filter form.
 */
package com.iflytek.lib.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers receivers for the app's own broadcasts.
 */
public class BroadcastHelper {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        // A missing context, receiver or action list registers nothing. The filter form makes no
        // such checks and needs a non-null context.
        if (context == null || receiver == null || actions == null || actions.length == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        registerReceiver(context, receiver, filter);
    }

    /** Not exported from API 33; below it only senders holding the app's own permission reach it. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }
}
