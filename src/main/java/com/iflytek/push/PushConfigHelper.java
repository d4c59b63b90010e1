package com.iflytek.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Reads the push settings the app declares as meta-data in its manifest (e.g. "api_key"), and
 * keeps the push state: the work status (0 not started; other values a running push, e.g. 2 binding
 * a signed-in user, 3 reporting the channel), the user and account last bound, and when.
 */
public final class PushConfigHelper {

    private PushConfigHelper() {
    }

    /** The meta-data value under the key, null when there is none or it cannot be read. */
    public static String getMetaValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info != null ? info.metaData : null;
            Object value = metaData != null ? metaData.get(key) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static final String PREFS = "push_config";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True once the push was started (a work status other than 0 was set). */
    public static boolean isPushWorking(Context context) {
        return prefs(context).getInt("work_status", 0) != 0;
    }

    public static void setWorkStatus(Context context, int status) {
        prefs(context).edit().putInt("work_status", status).apply();
    }

    /** The user id the push channel was last bound to, null when none. */
    public static String getBoundUserId(Context context) {
        return prefs(context).getString("bound_user_id", null);
    }

    public static void saveBoundUserId(Context context, String userId) {
        prefs(context).edit().putString("bound_user_id", userId).apply();
    }

    /** The sign-in account the push channel was last bound to, null when none. */
    public static String getBoundAccount(Context context) {
        return prefs(context).getString("bound_account", null);
    }

    public static void saveBoundAccount(Context context, String account) {
        prefs(context).edit().putString("bound_account", account).apply();
    }

    /** When the channel was last reported for binding (milliseconds). */
    public static void setBindTime(Context context, long time) {
        prefs(context).edit().putLong("bind_time", time).apply();
    }
}
