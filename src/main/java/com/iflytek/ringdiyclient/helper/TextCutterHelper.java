/*
 * Truncates text to a given number of chars, optionally adding a suffix, but only when the
 * counter-measured length exceeds the limit.
 */
package com.iflytek.ringdiyclient.helper;

import com.iflytek.utility.TextCounter;

public class TextCutterHelper {
	public static String cutText(String text, int length) {
		if (null != text && TextCounter.countTextLength(text) > length) {
			// Cutting goes by char count, so text that is measured too long but has no more than
			// length chars is returned unchanged.
			if (text.length() > length) {
				text = text.substring(0, length);
			}
		}
		return text;
	}

	public static String cutText(String text, int length, String subfix) {
		if (null != text && TextCounter.countTextLength(text) > length) {
			if (text.length() > length) {
				text = text.substring(0, length) + subfix;
			}
		}
		return text;
	}
}
