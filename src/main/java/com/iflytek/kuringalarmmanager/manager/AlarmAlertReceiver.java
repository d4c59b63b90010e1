/*
 * Plays the alarm sound when the system delivers the alert intent, then passes the alarm id to
 * NoticeAlarmManager, which turns a one-time alarm off and sets the next system alarm.
 */
package com.iflytek.kuringalarmmanager.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/** Woken by the system at an alarm's time: rings the phone's alarm sound and schedules the next. */
public class AlarmAlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NoticeAlarmManager.ACTION_ALARM_ALERT.equals(intent.getAction())) {
            return;
        }
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) {
            ringtone.play();
        }
        // Runs even when no sound played; a missing id extra gives -1, which matches no alarm but
        // still reschedules.
        NoticeAlarmManager.sManager.onAlarmAlert(intent.getIntExtra(NoticeAlarmManager.EXTRA_ALARM_ID, -1));
    }
}
