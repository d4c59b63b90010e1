/*
 * Null-safe string checks: null and "" both count as empty, and isEqual treats two nulls as equal
 * but null and "" as different.
 */
package com.iflytek.utility;

/**
 * Null-safe string checks.
 */
public final class StringHelper {

	private StringHelper() {
	}

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
