package com.iflytek.push;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;

import java.util.HashMap;

/**
 * What the push receivers tell the rest of the app: the broadcasts sent when a push message or
 * notice arrives (the home screen refreshes its badges) and when the kept notifications change,
 * and the statistics event of a push message (shown, opened, cleared).
 */
public final class MyPushMessageReceiver {

    /** An interactive message for the signed-in user arrived. */
    public static final String ACTION_NEW_MESSAGE = "recved_user_message";

    /** A notice arrived (the action the push receivers broadcast with the message). */
    public static final String ACTION_NEW_NOTICE = "recved_sys_message";

    /** A kept push notification was removed. */
    public static final String ACTION_NOTIFICATION_UPDATE = "push_notification_update";

    private MyPushMessageReceiver() {
    }

    /** Reports the event of a push message, with its id and its title under "name". */
    public static void reportEvent(String event, String id, String title) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("name", title);
        FlowerCollector.onEvent(MyApplication.getInstance(), event, map);
    }
}
