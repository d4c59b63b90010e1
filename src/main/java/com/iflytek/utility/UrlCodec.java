package com.iflytek.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for URL decoding and for URL-encoding CJK characters inside a string.
 */
public final class UrlCodec {

	/**
	 * url解码，失败时返回null
	 */
	public static String urlDecode(String url) {
		String output = null;;
		try {
			// Null is returned if UTF-8 were unsupported or the input holds a malformed escape.
			output = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return output;
	}
	
	
	/**
	 * 把字符串中的中文字符按指定编码进行URL编码
	 * @param str 原字符串
	 * @param charset 编码
	 * @return 编码后的字符串
	 */
	public static String encodeChinese(String str, String charset) {
		if(str != null){
			String regEx = "[\\u4e00-\\u9fa5]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			while(m.find()) {
			    String tmp = m.group();
			    try {
					// This replaces every copy of the character at once. Later matches of the same
					// character find nothing left, because the encoded form has no CJK characters.
					str = str.replaceAll(tmp, URLEncoder.encode(tmp, charset));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
	
	/**
	 * URL-encodes the CJK characters of a url in the given charset, leaving the rest as it is.
	 */
	public static String encode(String url, String charset) {
		return encodeChinese(url, charset);
	}

}
