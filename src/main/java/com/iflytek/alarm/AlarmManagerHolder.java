/*
 * Looks up the system AlarmManager once from a context. With a null context the manager stays
 * null, and AlarmHelper checks for that before scheduling.
 */
package com.iflytek.alarm;

import android.app.AlarmManager;
import android.content.Context;

public final class AlarmManagerHolder {
    private Context context;
    AlarmManager alarmManager;

    public AlarmManagerHolder(Context context) {
        this.context = context;
        if (this.context != null) {
            alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        }
    }
}
