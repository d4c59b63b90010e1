package com.iflytek.utility;

/**
 * Checks of web addresses.
 */
public final class UrlUtils {

	private UrlUtils() {
	}

	/** An http or https address with a host. */
	public static boolean isValidUrl(String url) {
		return FileSuffixUtils.isValidUrl(url);
	}

	public static boolean isValid(String url) {
		return isValidUrl(url);
	}
}
