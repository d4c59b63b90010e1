package com.iflytek.utility;

/**
 * Number parsing with a default, as NumberParser.
 */
public final class NumberUtil {

	private NumberUtil() {
	}

	public static int parseInt(String text, int def) {
		return NumberParser.parseInt(text, def);
	}

	public static long parseLong(String text, long def) {
		return NumberParser.parseLong(text, def);
	}
}
