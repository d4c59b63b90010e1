/*
 * Each parser trims surrounding whitespace and returns the default on null or any
 * NumberFormatException. So " 42 " gives 42, while "", "4x" or an out-of-range value gives def.
 * The OrDefault methods are plain aliases.
 */
package com.iflytek.utility;

/**
 * Parses numbers from server text; an empty or malformed text gives the default.
 */
public final class NumberParser {

	private NumberParser() {
	}

	public static int parseInt(String text, int def) {
		if (text == null) {
			return def;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int parseIntOrDefault(String text, int def) {
		return parseInt(text, def);
	}

	public static long parseLong(String text, long def) {
		if (text == null) {
			return def;
		}
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long parseLongOrDefault(String text, long def) {
		return parseLong(text, def);
	}

	public static float parseFloat(String text, float def) {
		if (text == null) {
			return def;
		}
		try {
			// Float.parseFloat also accepts forms such as "1e3" or "NaN", and these are returned
			// rather than replaced by the default.
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
