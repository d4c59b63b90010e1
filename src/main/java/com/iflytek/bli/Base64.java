package com.iflytek.bli;

/**
 * Base64 text of binary data (standard alphabet, no line breaks).
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}
		return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
	}
}
