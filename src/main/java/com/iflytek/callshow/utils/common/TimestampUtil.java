/*
 * Formats and compares millisecond timestamps and turns date strings into short Chinese labels
 * such as 刚刚, 今天 or 昨天. Formatting methods build a new SimpleDateFormat or Calendar on each call,
 * using the default locale and time zone, so nothing but the default pattern is shared between
 * calls. Parsing methods report failure by returning an empty string, the input unchanged, or -1,
 * rather than throwing.
 */
package com.iflytek.callshow.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
* @功能描述 :时间工具类
*/
public class TimestampUtil {
	/**
	 * Pattern used by getCurrentTimeLable() and getLongTime.
	 */
	private static String defaultFormat = "yyyy-MM-dd HH:mm:ss";

	/**
	* @功能描述 :获取当前时间 格式：yyyy-MM-dd HH:mm:ss
	* @return 返回的String类型的当前时间
	*/
	public static String getCurrentTimeLable()
	{
	return getCurrentTimeLable(defaultFormat);

	}

	/**
	 * @功能描述 : 根据指定的格式获得当前时间的字符串
	 * @param format 格式
	 * @return String 返回时间字符串
	 */
	public static String getCurrentTimeLable(String format) {
		SimpleDateFormat timeformat = new SimpleDateFormat(format);
		long i = TimestampUtil.getIntTimestamp();
		return timeformat.format(Long.valueOf(i));
	}

	/**
	* @功能描述 :获取时间 格式：yyyy-MM-dd HH:mm:ss
	* @param timeMillis 时间戳
	*/
	public static String getTimeInfo(long timeMillis)
	{
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	return sdf.format(new Date(timeMillis));
	}

	/**
	 * @功能描述 :根据传入的long time以及format生成相应的格式
	 * @param timeMillis 时间戳
	 * @param format 格式
	 * @return String 返回相应的时间字符串
	 */
	public static String getTimeInfo(long timeMillis,String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(timeMillis));
	}

	/**
	* @功能描述 :获取时间戳
	* @return 返回的是String
	*/
	public static String getTimestamp() {
		String timestamp = "";
		try {
			timestamp = String.valueOf(System.currentTimeMillis());
		} catch (Exception e) {

		}

		return timestamp;
	}

	/**
	* @功能描述 :获取时间戳
	* @return 返回的是long类型
	*/
	public static long getIntTimestamp() {
		long timestamp = 0L;
		try {
			timestamp = System.currentTimeMillis();
		} catch (Exception e) {
		}

		return timestamp;
	}

	/**
	* @功能描述 :对比两个时间戳先后，如果超过预设返回true，没有超过预设返回false
	* @param 时间戳1
	* @param 时间戳2
	*/
	public static boolean compareTimestamp(long current, long server)
	{
	// The gap is compared in whatever unit the arguments use, so the seven-day meaning holds only
	// for values in seconds; true only when current is later than server by more than the preset.
	long presetTime = 60 * 60 * 24 * 7;// 预设的时间值，7天也就是604800秒

	long gap = gapTimestamp(current, server);
	if (gap > presetTime)
	return true;

	return false;
	}

	/**
	* @功能描述 :两个时间戳之间的差值
	* @param 时间戳1
	* @param 时间戳2
	*/
	public static long gapTimestamp(long current, long server) {
		return current - server;
	}

	/**
	* @功能描述 :将时间戳补零或截取为13位
	* @param 时间戳cer_valid_no
	*/
	public static String formatTimestamp(String cer_valid_no) {
		String timestamp = "";
		// Null or empty input returns an empty string.
		if (cer_valid_no == null || "".equals(cer_valid_no)) {

		} else {
			// Fourteen zeros are appended and the first 13 characters kept, e.g. the 10-digit
			// seconds value 1400000000 becomes 1400000000000, and a longer value is cut to 13
			// characters.
			String tmp = cer_valid_no + "00000000000000";
			timestamp = new StringBuffer(tmp).substring(0, 13);
		}
		return timestamp;
	}


	/**
    * @功能描述 :判断时间状态
    * @参数 :timestamp 时间戳
    * @参数 :format 时间格式
    * @返回值 :时间状态（不超过1分钟，显示刚刚；不超过30分钟，显示xx分钟前；今天的，显示今天 HH:mm；昨天的，显示昨天 HH:mm；同一年的，显示M月d日 HH:mm:ss 或指定格式；其它显示 yyyy年M月d日 HH:mm:ss 或指定格式）
    */
    public static String getTimeState(String timstamp,String format)
    {
    	String timeDesc = "";
		try {
			if(timstamp != null && !"".equals(timstamp)){

				// Non-numeric input throws NumberFormatException, which is caught below and leaves
				// the empty result.
				long timestampTemp = Long.parseLong(formatTimestamp(timstamp));
				// A timestamp in the future gives a negative difference and so also shows 刚刚.
				if(System.currentTimeMillis() - timestampTemp < 60 * 1000){
				timeDesc = "刚刚";
				}else if(System.currentTimeMillis() - timestampTemp < 30 * 60 * 1000){
				// Minutes are truncated, e.g. a difference of 150000 ms gives 2分钟前.
				timeDesc = (System.currentTimeMillis() - timestampTemp) / 1000 / 60 + "分钟前";
				}else{
				Calendar currentCal = Calendar.getInstance();
				Calendar mgCal = Calendar.getInstance();
				mgCal.setTimeInMillis(timestampTemp);
				Calendar yesterdayCal = Calendar.getInstance();
				// Now minus one calendar day, so the check below matches any time on the previous
				// date, even across a month or year boundary.
				yesterdayCal.add(Calendar.DATE, -1);
				// Today is tested before yesterday and then same year, so the first matching
				// branch wins.
				if (mgCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)
				&& mgCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)
				&& mgCal.get(Calendar.DATE) == currentCal.get(Calendar.DATE)) {
				timeDesc = new SimpleDateFormat("今天 HH:mm").format(mgCal.getTime());
				}else if (mgCal.get(Calendar.YEAR) == yesterdayCal.get(Calendar.YEAR)
				&& mgCal.get(Calendar.MONTH) == yesterdayCal.get(Calendar.MONTH)
				&& mgCal.get(Calendar.DATE) == yesterdayCal.get(Calendar.DATE)) {
				timeDesc = new SimpleDateFormat("昨天 HH:mm").format(mgCal.getTime());
				}else if (mgCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)) {
					// A null or empty format falls back to the built-in pattern; otherwise the
					// caller's pattern is used in both the same-year and older branches.
					if (format == null || format.equalsIgnoreCase("")) {
						timeDesc = new SimpleDateFormat("M月d日 HH:mm:ss").format(mgCal.getTime());
					} else {
						timeDesc = new SimpleDateFormat(format).format(mgCal.getTime());
					}
				}else {
					if (format == null || format.equalsIgnoreCase("")) {
						timeDesc = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss").format(mgCal.getTime());
					} else {
						timeDesc = new SimpleDateFormat(format).format(mgCal.getTime());
					}				}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeDesc;
	}


    public static String getTimeInfo(String datetime){
        try {
            // Throws ParseException unless the string starts in the yyyy-MM-dd HH:mm shape; the
            // second parse keeps only the date, so both sides of the day count are midnights.
            Date dated = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(datetime);
            Date currentDate2 = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate2);
            // Counts calendar days between today and the date, across years; -1 means tomorrow and 1
            // means yesterday.
            int days = (int) Math.round((new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime() - currentDate2.getTime()) / 86400000.0);

            switch (days) {
                case 0:
                    return "今天"+new SimpleDateFormat(" HH:mm").format(dated);
                case -1:
                    return "明天"+new SimpleDateFormat(" HH:mm").format(dated);
                case 1:
                    return "昨天"+new SimpleDateFormat(" HH:mm").format(dated);
                default:
                    return new SimpleDateFormat("M月d日 HH:mm").format(dated);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure the input is returned unchanged.
        return datetime;
    }

    public static String getDateTimeInfo(String datetime){
        try {
            Date dated = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(datetime);
            Date currentDate2 = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate2);
            // Same day count as getTimeInfo(String), but only today gets a label; yesterday and
            // tomorrow show as M月d日 like any other day.
            int days = (int) Math.round((new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime() - currentDate2.getTime()) / 86400000.0);

            switch (days) {
                case 0:
                    return "今天";
                default:
                    return new SimpleDateFormat("M月d日").format(dated);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datetime;
    }

    // 获取默认格式的时间戳
    public static long getLongTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(defaultFormat);
        try {
            // Returns -1 when the text does not match yyyy-MM-dd HH:mm:ss.
            return sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
        }
        return -1;
    }

    //获取days天前的时间戳
    public static long getBeforeDayMillis(int days){
        Calendar calendar = Calendar.getInstance();
        // Moves back whole calendar days from now while keeping the current time of day; a
        // negative argument moves forward.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTimeInMillis();
    }

}
