package com.iflytek.utility;

/**
 * Counts text length; countTextLengthCN counts a Chinese (non-ASCII) character as 2.
 */
public final class TextCounter {

	private TextCounter() {
	}

	public static int countTextLength(CharSequence text) {
		return text == null ? 0 : text.length();
	}

	public static int countTextLengthCN(CharSequence text) {
		if (text == null) {
			return 0;
		}
		int n = 0;
		for (int i = 0; i < text.length(); i++) {
			n += text.charAt(i) < 128 ? 1 : 2;
		}
		return n;
	}

	/** Length of the text after removing every occurrence of ignore. */
	public static int countChars(CharSequence text, String ignore) {
		if (text == null) {
			return 0;
		}
		String s = text.toString();
		if (ignore != null && ignore.length() > 0) {
			s = s.replace(ignore, "");
		}
		return s.length();
	}
}
