package com.iflytek.kuringalarmmanager.entities;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * One alarm: the time of day it rings, the week days it repeats on (none: it rings once) and
 * whether it is on. Kept as JSON by NoticeAlarmManager.
 */
public class KuringAlarm {

    /** Colour of the numbers in the time-left text. */
    private static final int NUMBER_COLOR = 0xFFFF7A00;

    public int id;
    public int hour;
    public int minutes;
    /** Repeat days, bit 0 Monday ... bit 6 Sunday; 0: rings once, then turns off. */
    public int daysOfWeek;
    public boolean enabled;
    public String label;

    public KuringAlarm() {
    }

    public KuringAlarm(JSONObject obj) {
        id = obj.optInt("id");
        hour = obj.optInt("hour");
        minutes = obj.optInt("minutes");
        daysOfWeek = obj.optInt("days");
        enabled = obj.optBoolean("enabled");
        label = obj.optString("label", null);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("hour", hour);
        obj.put("minutes", minutes);
        obj.put("days", daysOfWeek);
        obj.put("enabled", enabled);
        if (label != null) {
            obj.put("label", label);
        }
        return obj;
    }

    public boolean isRepeating() {
        return daysOfWeek != 0;
    }

    /** The next time after {@code now} (ms) this alarm rings, whether it is on or not. */
    public long getNextAlertTime(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() <= now) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        if (isRepeating()) {
            for (int i = 0; i < 7 && !repeatsOn(c.get(Calendar.DAY_OF_WEEK)); i++) {
                c.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        return c.getTimeInMillis();
    }

    private boolean repeatsOn(int calendarDay) {
        int bit = (calendarDay + 5) % 7; // Monday 0 ... Sunday 6
        return (daysOfWeek & (1 << bit)) != 0;
    }

    /** "07:30". */
    public String getTimeText() {
        return String.format("%02d:%02d", hour, minutes);
    }

    /**
     * How long until it rings, as "1天3小时后响铃" with the numbers coloured, naming at most
     * {@code units} of days, hours and minutes from the largest one not zero; null when it is off.
     */
    public SpannableStringBuilder getTimeUntilNextAlarmMessage(int units) {
        if (!enabled) {
            return null;
        }
        long now = System.currentTimeMillis();
        long left = (getNextAlertTime(now) - now) / 60000L;
        long[] values = {left / (24 * 60), left / 60 % 24, left % 60};
        String[] names = {"天", "小时", "分钟"};
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int shown = 0;
        for (int i = 0; i < values.length && shown < units; i++) {
            if (values[i] == 0 && (shown == 0 || i == values.length - 1)) {
                continue;
            }
            int start = sb.length();
            sb.append(String.valueOf(values[i]));
            sb.setSpan(new ForegroundColorSpan(NUMBER_COLOR), start, sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(names[i]);
            shown++;
        }
        if (sb.length() == 0) {
            sb.append("不到1分钟");
        }
        sb.append("后响铃");
        return sb;
    }
}
