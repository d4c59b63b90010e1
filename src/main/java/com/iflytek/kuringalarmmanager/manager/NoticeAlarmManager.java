/*
 * Stores the alarm list as one JSON array string in private shared preferences and keeps a single
 * system alarm pointed at the earliest alarm that is on. Each changing method reloads the whole
 * list, edits it in memory, then calls save, which writes it, reschedules from the written data
 * and broadcasts to this package. Every method that reads or changes the list is synchronized on
 * the one shared instance, and save and schedule run only inside those methods.
 */
package com.iflytek.kuringalarmmanager.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.iflytek.kuringalarmmanager.entities.KuringAlarm;
import com.iflytek.ui.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the alarms (in shared preferences) and has the system wake {@link AlarmAlertReceiver} at
 * the next one that is on. Every change is broadcast as {@link #ACTION_ALARM_CHANGED}; an alarm
 * that rang is broadcast as {@link #ACTION_ALARM_STATE_CHANGED}.
 */
public class NoticeAlarmManager {

    public static final String ACTION_ALARM_CHANGED = "com.iflytek.kuringalarm.ALARM_CHANGED";
    public static final String ACTION_ALARM_STATE_CHANGED = "com.iflytek.kuringalarm.ALARM_STATE_CHANGED";
    /**
     * Package-private, shared with AlarmAlertReceiver: the action the system alarm delivers and
     * the extra naming the alarm it is for.
     */
    static final String ACTION_ALARM_ALERT = "com.iflytek.kuringalarm.ALARM_ALERT";
    static final String EXTRA_ALARM_ID = "alarm_id";

    private static final String PREFS = "kuring_alarms";
    private static final String KEY_ALARMS = "alarms";

    public static final NoticeAlarmManager sManager = new NoticeAlarmManager();

    private NoticeAlarmManager() {
    }

    private static Context context() {
        return MyApplication.getInstance();
    }

    /** The alarms, in the order they were added. */
    public synchronized List<KuringAlarm> getAlarms() {
        List<KuringAlarm> alarms = new ArrayList<KuringAlarm>();
        SharedPreferences sp = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // No stored value reads as an empty list; if parsing fails partway, only the alarms
            // read before the failure are returned.
            JSONArray array = new JSONArray(sp.getString(KEY_ALARMS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                alarms.add(new KuringAlarm(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alarms;
    }

    /** Adds an alarm that is on and schedules it. */
    public synchronized KuringAlarm addAlarm(int hour, int minutes, int daysOfWeek, String label) {
        List<KuringAlarm> alarms = getAlarms();
        KuringAlarm alarm = new KuringAlarm();
        // The new id is one more than the largest existing id, or 1 for an empty list: ids 2 and 5
        // give 6. Once the highest id is deleted, that id can be handed out again.
        for (KuringAlarm a : alarms) {
            alarm.id = Math.max(alarm.id, a.id);
        }
        alarm.id++;
        alarm.hour = hour;
        alarm.minutes = minutes;
        alarm.daysOfWeek = daysOfWeek;
        alarm.label = label;
        alarm.enabled = true;
        alarms.add(alarm);
        save(alarms, ACTION_ALARM_CHANGED);
        return alarm;
    }

    public synchronized void setEnabled(int id, boolean enabled) {
        List<KuringAlarm> alarms = getAlarms();
        for (KuringAlarm a : alarms) {
            if (a.id == id) {
                a.enabled = enabled;
            }
        }
        // Saves, reschedules and broadcasts even when no alarm has this id.
        save(alarms, ACTION_ALARM_CHANGED);
    }

    public synchronized void deleteAlarm(int id) {
        List<KuringAlarm> alarms = getAlarms();
        // Walks backwards so that removing an entry does not shift the indexes still to visit.
        for (int i = alarms.size() - 1; i >= 0; i--) {
            if (alarms.get(i).id == id) {
                alarms.remove(i);
            }
        }
        save(alarms, ACTION_ALARM_CHANGED);
    }

    /** The alarm that is on and rings first, null when none is on. */
    public synchronized KuringAlarm getNextAlertAlarm() {
        long now = System.currentTimeMillis();
        KuringAlarm next = null;
        for (KuringAlarm a : getAlarms()) {
            // Strict less-than keeps the earlier-added alarm on a tie; alarms that are off are
            // never chosen.
            if (a.enabled && (next == null || a.getNextAlertTime(now) < next.getNextAlertTime(now))) {
                next = a;
            }
        }
        return next;
    }

    /** Alarm id rang: an alarm that rings once turns off; the next one is scheduled. */
    synchronized void onAlarmAlert(int id) {
        List<KuringAlarm> alarms = getAlarms();
        for (KuringAlarm a : alarms) {
            // A repeating alarm stays on, and save then schedules its next ring after now; a
            // one-time alarm turns off so it is not set again.
            if (a.id == id && !a.isRepeating()) {
                a.enabled = false;
            }
        }
        save(alarms, ACTION_ALARM_STATE_CHANGED);
    }

    private void save(List<KuringAlarm> alarms, String action) {
        JSONArray array = new JSONArray();
        try {
            for (KuringAlarm a : alarms) {
                array.put(a.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Context context = context();
        // commit writes before returning, so the getAlarms call inside schedule reads the list
        // just saved; broadcasting last lets listeners see both the stored list and the new system
        // alarm.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ALARMS, array.toString()).commit();
        schedule(context);
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    /** Sets the system alarm for the next alarm that is on, or cancels it when none is. */
    private void schedule(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        KuringAlarm next = getNextAlertAlarm();
        // Request code 0 with this one component and action gives the same PendingIntent each
        // time, so FLAG_UPDATE_CURRENT swaps in the new id and only one system alarm exists;
        // cancel still matches it because extras are not compared.
        Intent intent = new Intent(context, AlarmAlertReceiver.class).setAction(ACTION_ALARM_ALERT);
        if (next != null) {
            intent.putExtra(EXTRA_ALARM_ID, next.id);
        }
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (am == null) {
            return;
        }
        if (next == null) {
            am.cancel(pi);
        } else {
            long time = next.getNextAlertTime(System.currentTimeMillis());
            try {
                // setAlarmClock throws SecurityException when the app may not set exact alarms;
                // set with RTC_WAKEUP still wakes the device, but the system may deliver it later.
                am.setAlarmClock(new AlarmManager.AlarmClockInfo(time, null), pi);
            } catch (SecurityException e) {
                am.set(AlarmManager.RTC_WAKEUP, time, pi);
            }
        }
    }
}
