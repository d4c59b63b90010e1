/*
 * Chosen on exact-alarm devices; it adds nothing to the base setup.
 */
package com.iflytek.alarm;

import android.content.Context;

public final class ExactAlarmScheduler extends AlarmSchedulerBase {
    public ExactAlarmScheduler(Context context) {
        super(context);
    }


}
