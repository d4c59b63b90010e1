package com.iflytek.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * UTF-8 url encoding; a text that cannot be coded is returned as it is. encodeUTF8 codes only what
 * a URL cannot carry as it is (non-ASCII, spaces, controls, |{}\^`"<>), so a whole address stays an
 * address.
 */
public final class UrlEncode {

	private UrlEncode() {
	}

	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	public static String encodeUTF8(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		try {
			for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
				int c = text.codePointAt(i);
				String s = new String(Character.toChars(c));
				out.append(c > ' ' && c < 0x7f && "|{}\\^`\"<>".indexOf(c) < 0 ? s : c == ' ' ? "%20" : URLEncoder.encode(s, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			return text;
		}
		return out.toString();
	}

	public static String encode(String text) {
		return encodeUTF8(text);
	}
}
