/*
 * Reports the device's default ringtone, notification and alarm sounds to StatHelper as
 * DefaultRingStat entries whenever reportTask runs.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.stat.DefaultRingStat;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.DefaultRingtones;
import com.iflytek.utility.StringUtils;

public final class RingStatReporter {
    
    /**
     * Must be assigned before reportTask runs, since all three lookups read it.
     */
    public Context context;
    
    public Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            DefaultRingtones dr = new DefaultRingtones();
            AudioInfo system = new AudioInfo(dr.getRingtone(context));
            AudioInfo noti= new AudioInfo(dr.getNotification(context));
            AudioInfo alarm = new AudioInfo(dr.getAlarm(context));
            StatHelper statHelper = StatHelper.getInstance();
            // Type codes "1", "2" and "3" mark ringtone, notification and alarm; a sound with a
            // blank name is not reported.
            if (StringUtils.isNotBlank(system.mName)) {
                statHelper.addStat(new DefaultRingStat("1", system.mName, system.mPath));
            }
            if (StringUtils.isNotBlank(noti.mName)) {
                statHelper.addStat(new DefaultRingStat("2", noti.mName, noti.mPath));
            }
            if (StringUtils.isNotBlank(alarm.mName)) {
                statHelper.addStat(new DefaultRingStat("3", alarm.mName, alarm.mPath));
            }
        }
    };

}
