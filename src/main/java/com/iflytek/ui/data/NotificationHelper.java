/*
 * Posts a local reminder to the status bar. It builds the notice with
 * NotificationMgr.getCustomNotification, passing no delete intent, and notifies under a single
 * fixed id; the caller supplies the texts and the intent a tap fires.
 */
package com.iflytek.ui.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.iflytek.corebusiness.helper.NotificationMgr;

/**
 * 本地提醒的通知栏消息（签到提醒、沉睡唤醒）：同一时间只留一条，新的替换旧的
 */
public final class NotificationHelper {

    private static final int NOTIFICATION_ID = 0x1001;

    private NotificationHelper() {
    }

    public static void showNotification(Context context, String tickerText, String contentTitle,
                                        String contentText, PendingIntent contentIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service, the reminder is dropped without an error.
        if (manager == null) {
            return;
        }
        Notification notification = NotificationMgr.getCustomNotification(context, tickerText, contentTitle,
                contentText, contentIntent, null, manager);
        manager.notify(NOTIFICATION_ID, notification);
    }
}
