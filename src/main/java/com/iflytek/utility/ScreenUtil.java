/*
 * Reads density, screen width and height in pixels, and the status bar height from a context's
 * resources.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * Screen metrics of a context.
 */
public final class ScreenUtil {

	private ScreenUtil() {
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// The system's "status_bar_height" dimension is used when present; an id of 0 means not
		// found, and then 25dp converted to pixels is returned.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return context.getResources().getDimensionPixelSize(id);
		}
		return DensityUtils.dip2px(25, context);
	}
}
