package com.iflytek.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the push user and channel were last reported to the server: they are reported again at
 * most once a day.
 */
public final class PushHelper {

    private static final String PREFS = "push_helper";
    private static final String KEY_ADD_CHANNEL_TIME = "add_userchannel_time";
    private static final long REPORT_INTERVAL = 24L * 60 * 60 * 1000;

    private PushHelper() {
    }

    /** True when no report was made in the last day (or the clock went back). */
    public static boolean canAddUserChannel(Context context) {
        long last = prefs(context).getLong(KEY_ADD_CHANNEL_TIME, 0);
        long now = System.currentTimeMillis();
        return now < last || now - last >= REPORT_INTERVAL;
    }

    public static void setAddUserChannelTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_ADD_CHANNEL_TIME, time).apply();
    }

    /** The push meta-data value declared in the manifest. */
    public static String getMetaValue(Context context, String key) {
        return PushConfigHelper.getMetaValue(context, key);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
