/*
 * Listens for system notifications and, for each one posted, sends an in-process
 * LocalBroadcastManager broadcast with action "Msg" and the posting app's package name under the
 * "package" extra. Removed notifications are only logged. A receiver must register with
 * LocalBroadcastManager in the same process to get these messages.
 */
package com.iflytek.lib.basefunction.monitor.notificition;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.TargetApi;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

@TargetApi(21)
public class NotificationMonitorService extends NotificationListenerService {

    public static final String TAG = "NotificationMonitorServ";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.e(TAG, "onNotificationPosted");
        super.onListenerConnected();
        // Any exception while building or sending the broadcast is printed and swallowed, so the
        // listener callback itself never fails.
        try {
            String packageName = sbn.getPackageName();
            Intent intent = new Intent("Msg");
            intent.putExtra("package", packageName);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.e(TAG, "onNotificationRemoved");
        super.onNotificationRemoved(sbn);
    }
}
