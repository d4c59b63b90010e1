/*
 * Measures text width in units where each character matching a pattern counts 1 and the other
 * characters count half, rounded up; chineseWidth matches CJK ideographs, and nonAsciiWidth
 * matches characters above U+00FF.
 */
package com.iflytek.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 中文个部分按2个字符长度算
 * 
 */
public final class ChineseWidthCounter {

	public static final int chineseWidth(String s) {
		return widthByPattern(s, "[\\u4e00-\\u9fa5]");
	}

	public static final int nonAsciiWidth(String s) {
		return widthByPattern(s, "[^\\x00-\\xff]");
	}

	public static final int widthByPattern(String s, String pattern) {
		if (s == null) {
			return 0;
		}
		int length = 0;
		// 匹配的字符每个算1个长度
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(s);
		while (m.find()) {
			length++;
		}
		// E.g. "ab中c" has 1 match and 3 other characters, which give (3+1)/2 = 2, so the width is
		// 3; null gives 0.
		int otherLength = (s.length() - length);
		// 非中文的部分除以2之后向上舍入
		if (otherLength % 2 != 0) {
			length += (otherLength + 1) / 2;
		} else {
			length += otherLength / 2;
		}
		return length;
	}

}
