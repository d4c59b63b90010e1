/*
 * Schedules one RTC_WAKEUP alarm through a lazily created, process-wide singleton. It picks the
 * strongest AlarmManager call that the running API level allows. The constructor chooses one of
 * three scheduler subclasses from device checks, and each holds an AlarmManagerHolder whose
 * AlarmManager scheduleExact reads directly. The subclass chosen does not change which
 * AlarmManager call is made. Any failure is printed and swallowed, so callers never learn that an
 * alarm was not set.
 */
package com.iflytek.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class AlarmHelper {
    private static AlarmHelper instance;
    private AlarmSchedulerBase scheduler;

    // 防止实例化
    private AlarmHelper(Context context) {
        // The checks run in order, so a device that passes both checks gets the exact scheduler.
        // Only the application context is kept.
        if (com.iflytek.compat.DeviceCompat.isExactAlarmDevice()) {
            this.scheduler = new ExactAlarmScheduler(context.getApplicationContext());
        } else if (com.iflytek.compat.DeviceCompat.isLegacyAlarmDevice()) {
            this.scheduler = new LegacyAlarmScheduler(context.getApplicationContext());
        } else {
            this.scheduler = new FallbackAlarmScheduler(context.getApplicationContext());
        }
    }

    /**
     * Only the first call's context is used; every later call returns the same instance whatever
     * context it passes.
     */
    public static AlarmHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmHelper(context);
        }
        return instance;
    }

    /**
     * Does nothing when operation is null or no AlarmManager was obtained. For example, API 21
     * uses setExact, while API 33 without the exact-alarm permission uses setAndAllowWhileIdle.
     */
    public final void scheduleExact(long triggerAtTime, PendingIntent operation) {
        if (scheduler != null) {
            AlarmSchedulerBase base = scheduler;
            try {
                if (base.manager != null) {
                    AlarmManagerHolder holder = base.manager;
                    if (operation != null && holder.alarmManager != null) {
                        try {
                            // below API 19 set() is exact; API 19-22 needs setExact()
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt < 19) {
                                holder.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, operation);
                            } else if (sdkInt < 23) {
                                AlarmManager alarmManager = holder.alarmManager;
                                if (alarmManager != null && operation != null) {
                                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, operation);
                                }
                            } else if (sdkInt >= 31 && !holder.alarmManager.canScheduleExactAlarms()) {
                                // API 31+ refuses exact alarms without the permission; the alarm is then set inexact
                                holder.alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, operation);
                            } else {
                                // Reached on API 23 to 30, and on API 31 and up when exact alarms
                                // are allowed; this call also fires during Doze idle.
                                holder.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, operation);
                            }
                        } catch (Exception e) {
                            // An exception from the AlarmManager call is printed here and the
                            // alarm stays unset.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
