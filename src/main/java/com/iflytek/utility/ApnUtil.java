package com.iflytek.utility;

import android.content.Context;

/**
 * Name of the access point in use.
 */
public final class ApnUtil {

	private ApnUtil() {
	}

	public static String getApn(Context context) {
		return NetworkUtil.getApnName(context);
	}
}
