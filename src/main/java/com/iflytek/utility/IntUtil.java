package com.iflytek.utility;

/**
 * Integer parsing with a default, as NumberParser.
 */
public final class IntUtil {

	private IntUtil() {
	}

	public static int parseInt(String text, int def) {
		return NumberParser.parseInt(text, def);
	}

	public static int valueOrDefault(String text, int def) {
		return NumberParser.parseInt(text, def);
	}
}
