package com.iflytek.idata.util;

import com.iflytek.idata.config.AppConfig2;

/**
 * Checks of what callers hand to the collector.
 */
public final class ValidationUtils {

	private ValidationUtils() {
	}

	/** Letters and digits only, 1 to 32 of them. */
	public static boolean isValidAppId(String appId) {
		return appId != null && appId.matches("[A-Za-z0-9]{1,32}");
	}

	/** Not longer than AppConfig2.logLevelMask. */
	public static boolean isValidPageName(String name) {
		return name != null && name.length() <= AppConfig2.logLevelMask;
	}
}
