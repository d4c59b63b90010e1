/*
 * Keeps launch statistics in the private "launch_info" preferences: onLaunch updates them on each
 * call and getLaunchCount reads the counter back.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * 记录客户端启动：启动次数、首次与最近一次启动时间
 */
public class LaunchHelper {

    private static final String SP_NAME = "launch_info";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    public static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";

    private LaunchHelper() {
    }

    public static void onLaunch(Activity activity) {
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_LAUNCH_COUNT, sp.getInt(KEY_LAUNCH_COUNT, 0) + 1);
        // Written only when absent, so it keeps the very first value: the first call gives count 1
        // with first and last both now, the second gives count 2 and moves only last.
        if (!sp.contains(KEY_FIRST_LAUNCH_TIME)) {
            editor.putLong(KEY_FIRST_LAUNCH_TIME, now);
        }
        editor.putLong(KEY_LAST_LAUNCH_TIME, now);
        editor.apply();
    }

    public static int getLaunchCount(Activity activity) {
        // Returns 0 before onLaunch has ever run.
        return activity.getApplicationContext().getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE)
                .getInt(KEY_LAUNCH_COUNT, 0);
    }
}
