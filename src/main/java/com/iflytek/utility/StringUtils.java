/*
 * String helpers for display: blank checks, literal splitting, phone masking and grouping, and IP
 * checks. Width-limited truncation goes through ChineseWidthCounter, and emoticon replacement
 * through EmoticonTable. A relative time label is built from DateUtil's parsing and day checks on
 * "yyyy-MM-dd HH:mm:ss" strings.
 */
package com.iflytek.utility;

import android.text.TextUtils;

import com.emoticon.core.EmoticonEntry;
import com.emoticon.core.EmoticonTable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理
 * 
 */
public final class StringUtils {

	/**
	 * 用一个空格替换所有的换行
	 * 
	 * @param content
	 *            要处理的内容
	 * @return 不存在换行的内容
	 */
	public static String replaceNewlines(String content) {
		if(content == null)
			return "";

		// Each run of \n becomes one space, e.g. "a\n\nb" gives "a b"; \r is left as it is.
		return content.replaceAll("\n+", " ");
	}

	/**
	 * checks if a String is blank: null or empty or white spaces only.
	 * 
	 * @param txt
	 *            the text to check for blank, null is regarded as blank
	 */
	public static boolean isBlank(CharSequence txt) {
		// trim drops characters up to U+0020, so text made only of tabs or newlines is blank too.
		return txt == null || txt.length() == 0
				|| TextUtils.isEmpty(txt.toString().trim());
	}

	/**
	 * @see #isBlank(CharSequence)
	 */
	public static boolean isNotBlank(CharSequence txt) {
		return !StringUtils.isBlank(txt);
	}

	/**
	 * 
	 * @param inputString
	 * @param regex
	 * @return null if no found.
	 */
	public static String[] split(String inputString, String regex) {
		// Splits on the literal separator through indexOf, not a regex, and inputString must be
		// non-null. E.g. "a,,b" on "," gives ["a","","b"] and "a," gives ["a",""], while text
		// without the separator gives null rather than a one-element array.
		ArrayList<String> list = new ArrayList<String>();
		String string = inputString;
		int index = string.indexOf(regex);
		while (index >= 0) {
			if (index == 0) {
				list.add("");
			}else{
				list.add(string.substring(0, index));
			}
			string = string.substring(index + regex.length());
			index = string.indexOf(regex);
			if (index == -1 ){
					list.add(string);
			}
		}
		if (list.isEmpty()) {
			return null;
		} else {
			final int size = list.size();
			String[] result = new String[size];
			for (int i = 0; i < size; i++) {
				result[i] = list.get(i);
			}
			return result;
		}
	}

	/** 判断两个字符串前后是否都是空或者相等 */
	public static boolean isSameOrBothEmpty(String text1, String text2) {
		// Blank strings (null, empty or spaces only) count as equal; otherwise equals is exact, so
		// "a" and "a " differ.
		if (StringUtils.isBlank(text1) && StringUtils.isBlank(text2)) {
			return true;
		} else if (StringUtils.isNotBlank(text1)
				&& StringUtils.isNotBlank(text2)
				&& text1.equals(text2)) {
			return true;
		}
		return false;
	}

	/** 从一段时间截取短时间 */
	public static String formatRelativeTime(String dateTime) {
		if (StringUtils.isBlank(dateTime) || dateTime.length() <= 0) {
			return null;
		}
		String result = dateTime;
		// Fallback label: the input cut to 16 characters, dropping the seconds, when it is at
		// least 19 long; times from other years keep this label.
		if (dateTime.length() >= 19) {
			result = result.substring(0, 16);
		}
		long time = DateUtil.parseMillis("yyyy-MM-dd HH:mm:ss", dateTime);
		// Expects "yyyy-MM-dd HH:mm:ss". An unparseable string gives 0, fails every later check,
		// and returns the fallback.
		if (time >= System.currentTimeMillis()) {
			result = "刚刚";
		} else if (DateUtil.isYesterday("yyyy-MM-dd HH:mm:ss", dateTime)) {
			result = String.format("昨天 %s",
					DateUtil.format2("HH:mm", time));
		} else if (DateUtil.isToday("yyyy-MM-dd HH:mm:ss", dateTime)) {
			// Minutes are shown only within the same clock hour: 14:59 seen at 15:01 shows
			// "14:59", while 14:10 seen at 14:15 shows "5分钟前".
			if (DateUtil.getHour("yyyy-MM-dd HH:mm:ss",
					dateTime) == DateUtil.getHour(
							"yyyy-MM-dd HH:mm:ss", DateUtil.nowDateTime())) {
				long minutes = DateUtil.minutesSince("yyyy-MM-dd HH:mm:ss", dateTime);
				if (minutes < 1) {
					result = "刚刚";
				} else {
					result = String.format("%s" + "分钟前", minutes / 1 + "");
				}
			} else {
				result = DateUtil.format2("HH:mm", time);
			}
		} else if (DateUtil.getYear2("yyyy-MM-dd HH:mm:ss",
				dateTime) == DateUtil.getYear2(
						"yyyy-MM-dd HH:mm:ss", DateUtil.nowDateTime())) {
			result = DateUtil.format2("MM-dd HH:mm", time);
			// Drops the month's leading zero, e.g. "03-05 14:20" becomes "3-05 14:20".
			if (DateUtil.getMonth2("yyyy-MM-dd HH:mm:ss",
					dateTime) < 10) {
				result = result.substring(1);
			}
		}
		return result;
	}

	/**
	 * 截取按中文长度
	 */
	public static String truncateToWidth(String txt) {
		// The limit is 26 width units, as ChineseWidthCounter counts them.
		int end = 27;
		if (StringUtils.isBlank(txt)) {
			return "";
		}
		// Width never exceeds length, so a width over 26 means at least 27 characters, and the
		// loop stops at or before the full length. Width grows by 0 or 1 per added character, so
		// the loop ends at the first prefix of width 27, and the final cut gives the longest
		// prefix of width 26. 30 CJK ideographs give 26 characters; 60 ASCII letters give 52.
		if (ChineseWidthCounter.widthByPattern(txt, "[\\u4e00-\\u9fa5]") > 26) {
			String out = txt.substring(0, 27);
			// 逐个加长，直到宽度超过26
			while (ChineseWidthCounter.widthByPattern(out, "[\\u4e00-\\u9fa5]") <= 26) {
				end++;
				out = txt.substring(0, end);
			}
			if (ChineseWidthCounter.widthByPattern(out, "[\\u4e00-\\u9fa5]") > 26) {
				// 去掉超出宽度的最后一个字符
				txt = out.substring(0, out.length() - 1);
			} else {
				txt = out;
			}
		}
		return txt;
	}

	/**
	 * 安全获取字符串的长度
	 * 
	 * @param str
	 *            字符串对象
	 * @return 字符串的长度，如果是null，返回长度为0
	 */
	public static final int safeLength(String str) {
		return str == null ? 0 : str.length();
	}

	/**
	 * 掩盖手机号码中间四位
	 * @param str 字符串
	 * @return 返回被 * 号掩盖手机号码的字符串，或者null
	 */
	public static final String maskPhoneNumber(String str) {
		// Only 11-character input is masked, keeping the first three and last four characters:
		// "12345678901" gives "123****8901"; anything else gives null.
		if (str == null || str.length() != 11) {
			return null;
		}
		return str.substring(0, 3) + "****" + str.substring(7);
	}

	/** 含有  表情标识*/
    public static String replaceEmoticons(String content) {
    	try {
        	if (content != null){
		    	List<String> tagList = new ArrayList<String>();
		    	// The lookarounds leave the colons unconsumed, so adjacent tags that share a
		    	// colon, as in ":a:b:", yield both a and b.
		    	Matcher matcher = Pattern.compile("(?<=:)\\+?\\w+(?=:)").matcher(content).useTransparentBounds(true); 
		    	while (matcher.find()){
		    		tagList.add(matcher.group());
		    	}
		    	String result = content;
		    	for (String tag : tagList){
		    		EmoticonEntry emoticonEntry = EmoticonTable.find(tag);
		    		if (emoticonEntry != null){
		    			result = result.replace(":" + tag + ":", emoticonEntry.getText());
		    		}
		    	}
		    	// Then each table entry's textForm and codeForm are replaced with its text across
		    	// the whole result.
		    	for (EmoticonEntry emoticonEntry : EmoticonTable.getAll()){
		    		result = result.replace(emoticonEntry.textForm, emoticonEntry.getText()).replace(emoticonEntry.codeForm, emoticonEntry.getText());
		    	}
		    	// content is reassigned only after all replacements, so any exception returns the
		    	// input unchanged.
		    	content = result;
        	}
    	} catch (Exception e) {
		}
    	return content;
    }
	
	public static String formatPhoneNumber(String phoneNumber) {
		StringBuffer buffer = new StringBuffer();
		// Only non-blank 11-character numbers are grouped 3-4-4; anything else, null included,
		// comes back unchanged.
		if (isNotBlank(phoneNumber) && phoneNumber.length() == 11) {
			return buffer.append(phoneNumber, 0, 3).append(" ").append(phoneNumber, 3, 7).append(" ")
					.append(phoneNumber, 7, 11).toString();
		}
		return phoneNumber;
	}
	 /**********
     * 判断是ip地址
     * @param str
     * @return
     */
	public static  boolean isIpAddress(String str){

		// str must be non-null; leading and trailing spaces are stripped first.
		while (str.startsWith(" ")) {
			str = str.substring(1, str.length()).trim();
		}
		while (str.endsWith(" ")) {
			str = str.substring(0, str.length() - 1).trim();
		}
    	if(str.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")){
    		String[] temp = str.split("\\.");
    		if(Integer.parseInt(temp[0])<255&&Integer.parseInt(temp[1])<255
    				&&Integer.parseInt(temp[2])<255&&Integer.parseInt(temp[3])<255)
    			return true;
    	}
		return false;
       
    } 
	public static boolean isEmpty(CharSequence txt) {
		// Unlike isBlank, text made only of whitespace counts as non-empty.
		return txt == null || txt.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence txt) {
		return !isEmpty(txt);
	}

	/** Same as formatPhoneNumber: "12345678901" gives "123 4567 8901". */
	public static String formatPhone(String phoneNumber) {
		return formatPhoneNumber(phoneNumber);
	}

	/**
	 * Display length in Chinese characters: each Chinese character counts 1, two other characters
	 * count 1 (rounded up); null counts 0.
	 */
	public static int getDisplayLength(String txt) {
		return ChineseWidthCounter.chineseWidth(txt);
	}

	/** True when both are null or both hold the same text. */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

}
