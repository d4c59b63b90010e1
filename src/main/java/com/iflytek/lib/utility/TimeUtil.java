package com.iflytek.lib.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getSpecialFormatTime(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String getYMDHms(long time) {
        return getSpecialFormatTime("yyyy-MM-dd HH:mm:ss", time);
    }

    public static boolean isFuture(long time) {
        return time > System.currentTimeMillis();
    }

    /**
     * True when the time falls on today's date.
     */
    public static boolean isCurDate(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A length in seconds as 45" or 3'05".
     */
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds < 60) {
            return seconds + "\"";
        }
        return (seconds / 60) + "'" + String.format(Locale.US, "%02d", seconds % 60) + "\"";
    }

    /**
     * A past moment (milliseconds) relative to now: 刚刚, N分钟前, N小时前, 昨天, then the date.
     */
    public static String formatTime(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (isCurDate(time)) {
            return (diff / HOUR) + "小时前";
        }
        if (isCurDate(time + DAY)) {
            return "昨天";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return getSpecialFormatTime("MM-dd", time);
        }
        return getSpecialFormatTime("yyyy-MM-dd", time);
    }

    /**
     * The same for a time given as text (milliseconds); text that is no number is shown as it is.
     */
    public static String formatTime(String time) {
        long t = NumberUtil.parseLong(time, -1L);
        if (t < 0) {
            return time == null ? "" : time;
        }
        return formatTime(t);
    }
}
