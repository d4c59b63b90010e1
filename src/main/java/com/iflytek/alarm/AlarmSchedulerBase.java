/*
 * Shared base for the schedulers. It keeps the context and builds the AlarmManagerHolder that
 * AlarmHelper reads through the package-private field.
 */
package com.iflytek.alarm;

import android.content.Context;

public abstract class AlarmSchedulerBase {

    private Context context;
    AlarmManagerHolder manager;

    public AlarmSchedulerBase(Context context) {
        this.context = context;
        this.manager = new AlarmManagerHolder(this.context);
    }

}
