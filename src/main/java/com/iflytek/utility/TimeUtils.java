/*
 * Gives the current time in milliseconds and tells whether a time falls on today.
 */
package com.iflytek.utility;

import java.util.Calendar;

/**
 * Current time and day checks.
 */
public final class TimeUtils {

	private TimeUtils() {
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static boolean isToday(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// Year and day of year in the default time zone must both match: 23:59 yesterday and 00:01
		// today differ, and the same date last year does not match.
		return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
	}
}
