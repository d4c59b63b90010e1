/*
 * Builds authenticated URLs and encodes or decodes their check value. A plain string of number,
 * keep-login flag and time is encrypted with DES/ECB/PKCS5 under a key derived from that time,
 * then written as lower-case hex. getDecodedString reverses this for a check sent back, and
 * getParams reads single values out of the decoded string. Each URL builder takes a fresh time, so
 * the key changes from call to call.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.ProductClientKey;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 鉴权参数：请求带上号码、是否保持登录与时间，check是以该时间的客户端密钥加密（DES，十六进制）的参数串；
 * 服务器以同样方式回送check与curtime，由getDecodedString解开后用getParams取各项。
 */
public final class AuthHelper {

	private AuthHelper() {
	}

	private static String now() {
		return ProductClientKey.generateTime();
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String join(String url, String params) {
		// Joins with "&" when the URL already has a query and with "?" otherwise: "a?x=1" becomes
		// "a?x=1&p", and "a" becomes "a?p".
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + params;
	}

	/**
	 * 后台鉴权请求的地址
	 * @param wap 号码是经WAP网关取得的
	 */
	public static String getAuthReqUrl(String url, Context context, String caller, boolean autoLogin, boolean wap) {
		// The same time goes into the plain text, the key and the curtime parameter, because the
		// receiver needs it to rebuild the key.
		String time = now();
		String plain = "userno=" + (caller == null ? "" : caller) + "&keeplogin=" + (autoLogin ? "1" : "0")
				+ "&curtime=" + time;
		// The plain parameters are sent both readable and inside check.
		return join(url, plain + "&wap=" + (wap ? "1" : "0") + "&check=" + getEncodedString(context, plain, time)
				+ "&curtime=" + time);
	}

	/**
	 * 网页的地址加上当前用户的鉴权参数，网页据此识别用户
	 */
	public static String getAuthUrl(String url, Context context, boolean autoLogin) {
		ConfigInfo config = App.getInstance().getConfig();
		// A missing config gives an empty number.
		String caller = config == null ? "" : config.getCaller();
		String time = now();
		String plain = "userno=" + (caller == null ? "" : caller) + "&keeplogin=" + (autoLogin ? "1" : "0")
				+ "&curtime=" + time;
		return join(url, "check=" + enc(getEncodedString(context, plain, time)) + "&curtime=" + time);
	}

	/**
	 * 取参数串中key（如"userno="）之后到下一个"&"为止的值，key不区分大小写；没有时为""
	 */
	public static String getParams(String text, String key) {
		if (text == null || key == null) {
			return "";
		}
		String lower = text.toLowerCase();
		String k = key.toLowerCase();
		int from = 0;
		while (true) {
			int pos = lower.indexOf(k, from);
			if (pos < 0) {
				return "";
			}
			// A match counts only at the start or after "&" or "?". So "xuserno=5&userno=7" with
			// key "userno=" skips the first hit and returns "7".
			if (pos == 0 || lower.charAt(pos - 1) == '&' || lower.charAt(pos - 1) == '?') {
				int start = pos + k.length();
				int end = text.indexOf('&', start);
				return end < 0 ? text.substring(start) : text.substring(start, end);
			}
			from = pos + 1;
		}
	}

	private static SecretKeySpec key(Context context, String time) throws Exception {
		byte[] k = ProductClientKey.productClientKey(context, time);
		// DES takes an 8-byte key, so only the first 8 bytes of the derived key are used.
		// Arrays.copyOf pads a shorter key with zeros.
		return new SecretKeySpec(Arrays.copyOf(k, 8), "DES");
	}

	public static String getEncodedString(Context context, String plain, String time) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(context, time));
			byte[] out = cipher.doFinal(plain.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder(out.length * 2);
			for (byte b : out) {
				// Two hex digits per byte. 8 input bytes plus a full padding block give 16 output
				// bytes, which is 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解开服务器回送的check；格式不对或解不开时为""
	 */
	public static String getDecodedString(Context context, String check, String time) {
		// Hex of odd length can't be split into whole bytes.
		if (check == null || time == null || check.length() % 2 != 0) {
			return "";
		}
		try {
			byte[] data = new byte[check.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(check.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key(context, time));
			return new String(cipher.doFinal(data), "utf-8");
		} catch (Exception e) {
			return "";
		}
	}
}
