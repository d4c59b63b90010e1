/*
 * Forwards width and height to ScreenUtil and dp conversion to DensityUtils, so results always
 * match those classes.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * Screen metrics of a context, as ScreenUtil.
 */
public final class ScreenUtils {

	private ScreenUtils() {
	}

	public static int getScreenWidth(Context context) {
		return ScreenUtil.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return ScreenUtil.getScreenHeight(context);
	}

	public static int dip2px(float dp, Context context) {
		return DensityUtils.dip2px(dp, context);
	}
}
