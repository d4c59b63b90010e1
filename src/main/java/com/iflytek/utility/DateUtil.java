/*
 * Formats date strings with SimpleDateFormat, parses them, and compares them with the current
 * clock. Each formatting or parsing method builds a fresh formatter in the default time zone;
 * startOfDayMillis instead fixes GMT+8. The day-level checks (isYesterday, isToday,
 * isWithinNextDay) build on the field getters and parseMillis, which swallow parse failures and
 * return 0. isAfter, isNowBetween and isNowAfter let ParseException propagate, while isBefore
 * turns it into false.
 */
package com.iflytek.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {

	static Calendar calendar = Calendar.getInstance();

	public static String formatNow(String formatPattern) {
		return format2(formatPattern, System.currentTimeMillis());
	}

	/**
	 * 格式化时间yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String nowDateTime() {
		return format2("yyyy-MM-dd HH:mm:ss",
				System.currentTimeMillis());
	}

	public static String formatDateTime(long millisec) {
		return format2("yyyy-MM-dd HH:mm:ss",
				millisec);
	}


	/**
	 * 格式化时间yyyy-MM-dd HH:mm
	 *
	 * @return
	 */
	public static String nowToMinute() {
		return format2("yyyy-MM-dd HH:mm",
				System.currentTimeMillis());
	}

	/**
	 * 格式化时间为yyyy-MM-dd 返回
	 * 
	 * @return
	 */
	public static String nowDate() {
		return format2("yyyy-MM-dd", System.currentTimeMillis());
	}

	/**
	 * Builds a new SimpleDateFormat on every call, in the default locale and time zone, and reads
	 * millisec as epoch milliseconds.
	 */
	public static String format2(String formatPattern, long millisec) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatPattern, Locale.getDefault());
		return formatter.format(new Date(millisec));
	}


	/**
	 * 比较两个日期大小
	 * 
	 * @param formatPattern
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static boolean isBefore(String formatPattern, String startTime,
			String endTime) {
		// The test is strict, so equal times give false; a parse failure of either string is
		// printed and also gives false.
		SimpleDateFormat format = new SimpleDateFormat(formatPattern);
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = format.parse(startTime);
			date2 = format.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		return date1.before(date2);
	}

	/**
	 * 判断beginTime是否在endTime之后
	 * 
	 * @param beginTime
	 * @param endTime
	 * @param format
	 *            "yyyy-MM-dd HH:mm:ss"
	 * @return
	 * @throws ParseException
	 */

	public static boolean isAfter(String beginTime, String endTime,String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date3 = sdf.parse(beginTime);
		Date date2 = sdf.parse(endTime);

		// The test is strict, so equal times give false; unparseable input throws instead of
		// returning.
		if (date3.after(date2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断当前时间是否在 beginTime和endTIme之内
	 * 
	 * @param beginTime
	 * @param endTime
	 * @return
	 * @throws ParseException
	 */
	public static boolean isNowBetween(String beginTime, String endTime,String format) throws ParseException {
		// Now is rendered in the caller's format and parsed back, so all three dates share its
		// precision; with "HH:mm" only the time of day is compared, since all three land on the
		// same parsed day.
		String curTime = DateUtil.format2(format,
				System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date1 = sdf.parse(beginTime);
		Date date2 = sdf.parse(endTime);
		Date date3 = sdf.parse(curTime);

		// Both bounds are exclusive: a now equal to beginTime or endTime, after truncation, gives
		// false.
		if (date3.after(date1) && date3.before(date2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断当前时间
	 * 
	 * @param compareTime
	 * @return
	 * @throws ParseException
	 */
	public static boolean isNowAfter(String compareTime, String format) throws ParseException {
		// Now is truncated as in isNowBetween, so a now equal to compareTime at the format's
		// precision gives false.
		String curTime = DateUtil.format2(format,
				System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date2 = sdf.parse(curTime);
		Date date3 = sdf.parse(compareTime);

		if (date2.after(date3)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 距离当前多少分钟,传入参数的时间必须是当前时间的格式yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 * @return
	 */
	public static long minutesSince(String format, String time) {
		long currentTimeMillis = System.currentTimeMillis();
		long modifytime = parseMillis(format, time);
		// Integer division truncates toward zero: 90 s ago gives 1, and a future time gives 0 or
		// less. An unparseable time parses as 0, so the result is the minutes since the epoch.
		return (currentTimeMillis - modifytime) / (60 * 1000);
	}

	/**
	 * 获取年
	 * 
	 * @param time
	 * @return
	 */
	public static int getYear2(String format, String time) {
		int year = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Date date = sdf.parse(time);
			// The deprecated Date getters read the default time zone; getYear counts from 1900,
			// hence the offset. Unparseable input leaves 0.
			year = date.getYear() + 1900;
		} catch (ParseException e) {

		}
		return year;
	}

	/**
	 * 获取月
	 * 
	 * @param time
	 * @return
	 */
	public static int getMonth2(String format, String time) {
		int month = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Date date = sdf.parse(time);
			// getMonth is 0-based, so January gives 1; a parse failure returns 0.
			month = date.getMonth() + 1;
		} catch (ParseException e) {

		}
		return month;
	}

	/**
	 * 获取日
	 * 
	 * @param time
	 * @return
	 */
	private static int getDayOfMonth(String format, String time) {
		int day = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Date date = sdf.parse(time);
			day = date.getDate();
		} catch (ParseException e) {

		}
		return day;
	}

	/**
	 * 获取小时
	 * 
	 * @param time
	 * @return
	 */
	public static int getHour(String format, String time) {
		int hour = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Date date = sdf.parse(time);
			// Gives 0 to 23 in the default zone; a parse failure also returns 0, so it cannot be
			// told apart from midnight.
			hour = date.getHours();
		} catch (ParseException e) {

		}
		return hour;
	}

	/**
	 * 由日期返回时间毫秒数
	 * 
	 * @param format
	 * @param time
	 * @return
	 */
	public static long parseMillis(String format, String time) {
		long millis = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Date date = sdf.parse(time);
			// A failure returns 0, which callers use as the epoch rather than as an error.
			millis = date.getTime();
		} catch (ParseException e) {

		}
		return millis;
	}

	/**
	 * 判断是否是昨天
	 * 
	 * @param format
	 * @param time
	 * @return
	 */
	public static boolean isYesterday(String format, String time) {
		boolean isYesterday = false;

		int modifyyear = getYear2(format, time);
		int modifymonth = getMonth2(format, time);
		int modifyday = getDayOfMonth(format, time);

		// The current time is rendered as "yyyy-MM-dd HH:mm:ss" and then parsed with format, so
		// format must read that text for the now fields to be right.
		String nowdate = nowDateTime();
		int nowyear = getYear2(format, nowdate);
		int nowmonth = getMonth2(format, nowdate);
		int nowday = getDayOfMonth(format, nowdate);

		long modifytime = parseMillis(format, time);

		long nowtime = System.currentTimeMillis();
		long betweenTime = nowtime - modifytime;
		// Only past times qualify, in three cases: the same month with the day one less; or the
		// previous month, or the previous year, less than 172,800,000 ms (48 h, which fits an int)
		// ago. E.g. 23:00 on a month's last day, seen at 01:00 on the next month's first day, is 2
		// h ago, so the result is true.
		if (betweenTime > 0) {
			if (nowyear == modifyyear && nowmonth == modifymonth
					&& (nowday - modifyday == 1)) {
				isYesterday = true;
			} else if (nowyear == modifyyear && nowmonth - modifymonth == 1
					&& 2 * 24 * 60 * 60 * 1000 > betweenTime) {
				isYesterday = true;
			} else if (nowyear - modifyyear == 1 && 2 * 24 * 60 * 60 * 1000 > betweenTime) {
				isYesterday = true;
			}
		}

		return isYesterday;
	}

	/**
	 * 查看是否到了次日
	 * 
	 * @param format
	 * @param mills1
	 * @param mills2
	 * @return
	 */
	public static boolean isWithinNextDay(String format, String mills1,
			String mills2) {
		boolean isNextDay = false;

		int modifyyear = getYear2(format, mills1);
		int modifymonth = getMonth2(format, mills1);
		int modifyday = getDayOfMonth(format, mills1);

		int nowyear = getYear2(format, mills2);
		int nowmonth = getMonth2(format, mills2);
		int nowday = getDayOfMonth(format, mills2);

		long modifytime = parseMillis(format, mills1);
		long nowtime = parseMillis(format, mills2);
		long betweenTime = nowtime - modifytime;
		// mills2 must be strictly later than mills1; then the same three cases as in isYesterday
		// apply, with mills2 taking the place of now.
		if (betweenTime <= 0) {
			return false;
		}
		if (nowyear == modifyyear && nowmonth == modifymonth
				&& (nowday - modifyday == 1)) {
			isNextDay = true;
		} else if (nowyear == modifyyear && nowmonth - modifymonth == 1
				&& 2 * 24 * 60 * 60 * 1000 > betweenTime) {
			isNextDay = true;
		} else if (nowyear - modifyyear == 1 && 2 * 24 * 60 * 60 * 1000 > betweenTime) {
			isNextDay = true;
		}
		return isNextDay;
	}

	/**
	 * 判断是否在今天
	 * 
	 * @param format
	 * @param time
	 * @return
	 */
	public static boolean isToday(String format, String time) {
		boolean isToday = false;
		int modifyyear = getYear2(format, time);
		int modifymonth = getMonth2(format, time);
		int modifyday = getDayOfMonth(format, time);

		String nowdate = nowDateTime();
		int nowyear = getYear2(format, nowdate);
		int nowmonth = getMonth2(format, nowdate);
		int nowday = getDayOfMonth(format, nowdate);
		// Compares calendar fields only, so a time later today also counts as today.
		if (modifyyear == nowyear && modifymonth == nowmonth
				&& modifyday == nowday) {
			isToday = true;
		}
		return isToday;
	}

	/**
	 * 比较是否在同一天
	 * 
	 * @param nowtime
	 * @return
	 */
	public static boolean isSameDay(long nowtime) {
		// 当前时间
		long currentTjmeMillis = System.currentTimeMillis();
		// Both instants go through the same yyyy-MM-dd formatter in the default zone, so the test
		// is on the local calendar date; DateFormat.format takes the long as a Number of epoch
		// millis.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 传入时间的yyyy-MM-dd
		String currentTime = sdf.format(nowtime);
		// 当前时间的yyyy-MM-dd
		String currentS = sdf.format(currentTjmeMillis);

		if (currentTime.equals(currentS)) {
			return true;
		}
		return false;
	}

	/**
	 * 比较pattern格式date1,date2相差天数
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int daysBetween(String date1, String date2) {
		String format = "yyyy-MM-dd";
		SimpleDateFormat sd = new SimpleDateFormat(format);
		Date dt1 = null;
		Date dt2 = null;
		try {
			dt1 = sd.parse(date1);// 将字符串转换成date格式
			dt2 = sd.parse(date2);// 将字符串转换成date格式
		} catch (ParseException e) {
			return 0;
		}
		// Adding each date's own zone and DST offset turns local midnight into an exact multiple
		// of 86,400,000 ms before dividing. At UTC+8, local midnight is 16:00 UTC of the previous
		// day, which would otherwise floor to the wrong day number.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt1);
		// Difference in calendar days, e.g. day 40 to day 45 gives 5; a parse failure gives
		// 0.
		long time1 = (dt1.getTime() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000L);
		cal.setTime(dt2);
		long time2 = (dt2.getTime() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000L);
		// The result is negative when date2 is earlier. The offsets are read after each setTime,
		// so a DST change between the two dates does not shift the count.
		return (int) (time2 - time1);
	}
	/**
	 * 获某日零点的毫秒数，utc+8默认
	 * @param millis
	 * @return
	 */
	public static long startOfDayMillis(long millis) {
		// The zone is fixed at GMT+8 whatever the device zone is, so the result is 16:00 UTC of
		// the day before the GMT+8 calendar date of millis.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

}
