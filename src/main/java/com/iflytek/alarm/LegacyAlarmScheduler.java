/*
 * Chosen on legacy-alarm devices; it adds nothing to the base setup.
 */
package com.iflytek.alarm;

import android.content.Context;

public final class LegacyAlarmScheduler extends AlarmSchedulerBase {
    public LegacyAlarmScheduler(Context context) {
        super(context);
    }
}
