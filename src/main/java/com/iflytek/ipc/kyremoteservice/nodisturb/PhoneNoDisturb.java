package com.iflytek.ipc.kyremoteservice.nodisturb;

import java.io.Serializable;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The do-not-disturb setting: a daily quiet period from start to end (it may cross midnight),
 * whether it is on, whether it repeats, and the whitelist of numbers (number to name) that may
 * still ring.
 */
public class PhoneNoDisturb implements Serializable {

    private static final long serialVersionUID = 1L;

    public LinkedHashMap<String, String> mWhiteMap;
    public int mStartHour;
    public int mStartMinute;
    public int mEndHour;
    public int mEndMinute;
    public boolean mWorking;
    public boolean mRepeatEnable;

    public PhoneNoDisturb() {
        this(null, 23, 0, 7, 0);
    }

    public PhoneNoDisturb(Map<String, String> whiteMap, int startHour, int startMinute, int endHour, int endMinute) {
        mWhiteMap = new LinkedHashMap<String, String>();
        setWhiteMap(whiteMap);
        mStartHour = startHour;
        mStartMinute = startMinute;
        mEndHour = endHour;
        mEndMinute = endMinute;
    }

    /** Copies the given whitelist; null leaves it empty. */
    public void setWhiteMap(Map<String, String> whiteMap) {
        if (mWhiteMap == null) {
            mWhiteMap = new LinkedHashMap<String, String>();
        }
        mWhiteMap.clear();
        if (whiteMap != null) {
            mWhiteMap.putAll(whiteMap);
        }
    }

    /** A usable period: times within the day, and start and end not the same. */
    public boolean isValid() {
        boolean inRange = mStartHour >= 0 && mStartHour < 24 && mEndHour >= 0 && mEndHour < 24
                && mStartMinute >= 0 && mStartMinute < 60 && mEndMinute >= 0 && mEndMinute < 60;
        return inRange && (mStartHour != mEndHour || mStartMinute != mEndMinute);
    }

    /** On, a usable period, and the time of day of the given moment within start to end. */
    public boolean isQuietAt(long time) {
        if (!mWorking || !isValid()) {
            return false;
        }
        // Start and end are built on the moment's date, seconds and milliseconds zero.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, mStartHour);
        calendar.set(Calendar.MINUTE, mStartMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, mEndHour);
        calendar.set(Calendar.MINUTE, mEndMinute);
        long endTime = calendar.getTimeInMillis();
        // 时段可能跨越午夜
        return startTime < endTime ? time >= startTime && time <= endTime : time >= startTime || time <= endTime;
    }

    /** Same times, switches and whitelist. */
    public boolean isSame(PhoneNoDisturb other) {
        if (other == null) {
            return false;
        }
        Map<String, String> mine = mWhiteMap != null ? mWhiteMap : new LinkedHashMap<String, String>();
        Map<String, String> theirs = other.mWhiteMap != null ? other.mWhiteMap : new LinkedHashMap<String, String>();
        return mStartHour == other.mStartHour && mStartMinute == other.mStartMinute
                && mEndHour == other.mEndHour && mEndMinute == other.mEndMinute
                && mWorking == other.mWorking && mRepeatEnable == other.mRepeatEnable
                && mine.equals(theirs);
    }
}
