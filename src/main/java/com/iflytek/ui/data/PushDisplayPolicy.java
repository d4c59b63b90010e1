package com.iflytek.ui.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.corebusiness.helper.NotificationMgr;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.push.PushMessageTransitReceiver;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * Which pushed messages this version shows. A message needs an id; a notice must be of a kind the
 * client can open (BaiduPushMessage.isNotificationValid) and is put in the notification bar, its
 * click and removal going to PushMessageTransitReceiver, and kept in the notification cache until
 * then; a system or user message must be of a kind the message list shows.
 */
public final class PushDisplayPolicy {

    private static final String KEY_NOTIFICATION = "key_notification";

    private PushDisplayPolicy() {
    }

    public static boolean canShow(Context context, BaiduPushMessage msg) {
        if (context == null || msg == null || StringUtils.isBlank(msg.mID)) {
            return false;
        }
        if (msg.isNotification()) {
            if (!msg.isNotificationValid()) {
                return false;
            }
            return showNotification(context, msg);
        }
        return msg.isUserMessageValid();
    }

    private static boolean showNotification(Context context, BaiduPushMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        int id = msg.getPendingIntentId();
        PendingIntent click = toTransitReceiver(context, PushMessageTransitReceiver.ACTION_NOTIFICATION_CLICK, msg, id);
        PendingIntent delete = toTransitReceiver(context, PushMessageTransitReceiver.ACTION_NOTIFICATION_DELETE, msg, id);
        String title = StringUtils.isBlank(msg.getTitle()) ? msg.getDescription() : msg.getTitle();
        Notification notification = NotificationMgr.getCustomNotification(context, title, title,
                msg.getDescription(), click, delete, manager);
        manager.notify(id, notification);

        ArrayList<BaiduPushMessage> list = null;
        Object o = CacheForEverHelper.getObject(KEY_NOTIFICATION, null);
        if (o instanceof CacheForEverHelper.ArrayListPushHelper) {
            list = ((CacheForEverHelper.ArrayListPushHelper) o).mList;
        }
        if (list == null) {
            list = new ArrayList<BaiduPushMessage>();
        }
        list.add(msg);
        CacheForEverHelper.putToDisk(KEY_NOTIFICATION, new CacheForEverHelper.ArrayListPushHelper(list), -1);
        return true;
    }

    /**
     * The broadcast of a click on (or the removal of) the notice, with the message in "msg", as the
     * message's own PendingIntent (BaiduPushMessage.getPendingIntentOrReceiver) but addressed to the
     * receiver: a receiver declared in the manifest hears no implicit broadcast.
     */
    private static PendingIntent toTransitReceiver(Context context, String action, BaiduPushMessage msg, int id) {
        Intent intent = new Intent(action);
        intent.setClass(context, PushMessageTransitReceiver.class);
        intent.putExtra("msg", msg);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
