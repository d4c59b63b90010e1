/*
 * Chosen when neither device check matches; it adds nothing to the base setup.
 */
package com.iflytek.alarm;

import android.content.Context;

public final class FallbackAlarmScheduler extends AlarmSchedulerBase {
    public FallbackAlarmScheduler(Context context) {
        super(context);
    }
}
