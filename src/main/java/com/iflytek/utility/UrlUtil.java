package com.iflytek.utility;

/**
 * Checks of web addresses, as UrlUtils.
 */
public final class UrlUtil {

	private UrlUtil() {
	}

	public static boolean isValidUrl(String url) {
		return UrlUtils.isValidUrl(url);
	}
}
