package com.iflytek.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil 
{   
    /**
     * Unit sizes in minutes. An hour is 60.
     */
    public static final long ALPHA_MINUTE = 1;
    public static final long ALPHA_HOUR = 60;
	
    static Calendar mCalendar = Calendar.getInstance();

    /**
     * Base64 (no line breaks) of the bytes
     */
    public static String encodeToString(byte[] data)
    {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
    /**
     * 取得当前系统时间戳(毫秒)
     * 
     * @return 当前系统时间戳
     */
    public static long getCurrentTimeMillis() 
    {
        return System.currentTimeMillis();
    }
    
    public static int getCurrentYear()
    {
         return Calendar.getInstance().get(Calendar.YEAR);//年份
    }
    
    public static int getCurrentMonth()
    {
         return Calendar.getInstance().get(Calendar.MONTH);//月份，返回值是从0开始的，实际的月份要+1
    }

    public static int getCurrentDayOfMonth()
    {
         return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);//日期在月份中的天
    }
    
    public static int getCurrentHourOfDay()
    {
         return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);//时间
    }
    
    public static int getCurrentMinuteOfHour()
    {
         return Calendar.getInstance().get(Calendar.MINUTE);//某个时候的分钟数
    }
    
    /**
     * 取得当前系统时间
     * @param pattern  例"yyyy-MM-dd"
     * @return
     */
    public static String getCurrentFormatTime(String pattern)
    {
        return getSpecialFormatTime(pattern, System.currentTimeMillis());
    }
    
    /**
     * 取得当前系统时间：年-月-日 时-分-秒
     * 
     * @return 当前格式化的系统时间
     */
    public static String getCurrentYMDHms() 
    {
        return getCurrentFormatTime("yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * 取得当前系统时间：时-分-秒
     * 
     * @return 当前格式化的系统时间
     */
    public static String getCurrentHms() 
    {
        return getCurrentFormatTime("HH:mm:ss");
    }
    
    /**
     * 取得当前系统时间：年-月-日
     * @return 当前格式化的系统时间
     */
    public static String getCurrentYMD() 
    {
        return getCurrentFormatTime("yyyy-MM-dd");
    }
    
    
    /**
     * 按指定格式格式化时间
     * @param pattern  例"yyyy-MM-dd"
     * @return String
     */
    public static String getSpecialFormatTime(String pattern, long time)
    {
    	// A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
    	// the default locale and time zone.
    	SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    	Date currentTime = new Date(time);
    	String dateString = sdf.format(currentTime);
    	return dateString;
    }
    
    /**
     * 比较两个时间大小
     * @param timeType  时间类型，例如 "yyyyMMdd HH:mm:ss"
     * @param time1  第一个时间 , "yyyyMMdd HH:mm"
     * @param time2  第二个时间  , "yyyyMMdd HH:mm"
     * @return  前者 小于  后者 返回 true
     */
    public static boolean compareTime(String timeType, String time1, String time2)
    {
    	SimpleDateFormat formatter = new SimpleDateFormat(timeType);
    	try 
    	{
			Date dt1 = formatter.parse(time1);
			Date dt2 = formatter.parse(time2);
			if (dt1.before(dt2))
			{
				return true;
			}
		} 
    	catch (ParseException e) 
    	{
			e.printStackTrace();
		}
    	
    	return false;
   } 
    
    /**
     * 时间段内
     * @param timeType  时间类型，例如 "yyyyMMdd HH:mm:ss"
     * @param time      当前时间  , "yyyyMMdd HH:mm"
     * @param timeStart 允许时间间隔的开始点  , "yyyyMMdd HH:mm"
     * @param timeEnd   允许时间间隔的结束点  , "yyyyMMdd HH:mm"
     * @return      true 表示在时间段内  false 表示不在时间段内
     */
    public static boolean atSpecialTimeRange(String timeType, String time, String timeStart, String timeEnd)
    {
    	// In range means timeStart <= time < timeEnd. With 08:00 to 18:00, 08:00 is inside and
    	// 18:00 is outside.
    	try
    	{
    		new SimpleDateFormat(timeType).parse(timeStart);
    	}
    	catch (ParseException e)
    	{
    		return false;
    	}
    	if (!compareTime(timeType, time, timeStart) && compareTime(timeType, time, timeEnd))
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Minutes since the epoch, truncated. For example, 90,000 ms becomes 1. A string that fails to
     * parse gives 0.
     */
    public static long formatTimeToMinutes(String timeType, String time) 
    {
        SimpleDateFormat formatter = new SimpleDateFormat(timeType);
        long minutes = 0l;
    	try 
    	{
			Date date = formatter.parse(time);
			minutes = date.getTime()/(1000*60);
		} 
    	catch (ParseException e) 
    	{
		}
    	
    	return minutes;
    }
    
    /**
     * 当前时间与指定时间相差的分钟数
     * @param timeType  时间类型，例如 "yyyyMMdd HH:mm:ss"
     * @param time      指定时间  , "yyyyMMdd HH:mm"
     * @return      相差的分钟数
     */
    public static long minuteNow(String timeType, String time) 
    {
    	long minutes = System.currentTimeMillis() / (1000*60);
        long timeMinutes = formatTimeToMinutes(timeType, time);
        return minutes - timeMinutes ;
    }
    
    /** Today as yyyy-MM-dd. */
    public static String getToday()
    {
        return getCurrentFormatTime("yyyy-MM-dd");
    }

    /** Yesterday as yyyy-MM-dd. */
    public static String getDayBefore()
    {
        return getSpecialFormatTime("yyyy-MM-dd", System.currentTimeMillis() - 24L * 3600 * 1000);
    }

    /** Current time as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentTime()
    {
        return getCurrentYMDHms();
    }

    public static String currentTime()
    {
        return getCurrentYMDHms();
    }

    /** Request time stamp, as ProductClientKey makes it (yyyyMMddHHmmss). */
    public static String getTimestamp()
    {
        return ProductClientKey.generateTime();
    }

}
