package com.iflytek.lib.basefunction.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.lib.utility.logprinter.Logger;

/**
 * Starts the core service again when its process has been stopped.
 */
public class RepeatAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, CoreService.class));
        } catch (RuntimeException e) {
            // background start not allowed at this moment
            Logger.log().e("RepeatAlarmReceiver", "cannot start core service: " + e.getMessage());
        }
    }
}
