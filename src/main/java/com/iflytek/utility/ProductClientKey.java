package com.iflytek.utility;

import android.content.Context;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamp of a request and the 8-byte DES key derived from it and the app's package name.
 */
public final class ProductClientKey {

	private ProductClientKey() {
	}

	/** Current time as yyyyMMddHHmmss. */
	public static String generateTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** Current time in milliseconds, as text. */
	public static String generateTime2() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** First 8 bytes of MD5(package name + time). */
	public static byte[] productClientKey(Context context, String time) {
		String pkg = context == null ? "" : context.getPackageName();
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((pkg + time).getBytes("UTF-8"));
			byte[] key = new byte[8];
			System.arraycopy(d, 0, key, 0, 8);
			return key;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
