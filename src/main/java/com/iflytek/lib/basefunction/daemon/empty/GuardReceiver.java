/*
 * Restarts the guard service each time a broadcast arrives, and logs instead of crashing when the
 * platform refuses the start.
 */
package com.iflytek.lib.basefunction.daemon.empty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.lib.utility.logprinter.Logger;

/**
 * Starts the guard service again when its process has been stopped.
 */
public class GuardReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // startService can throw a RuntimeException, for instance when a background start is not
        // allowed; catching it keeps onReceive from taking the process down.
        try {
            context.startService(new Intent(context, GuardService.class));
        } catch (RuntimeException e) {
            Logger.log().e("GuardReceiver", "cannot start guard service: " + e.getMessage());
        }
    }
}
