/*
 * Forwards dp, sp and pixel conversions to DensityUtils under several method names. Every dp name
 * gives the same rounded result, and the sp names use the scaled density.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * dp / sp to pixel conversions, as DensityUtils.
 */
public final class DensityUtil {

	private DensityUtil() {
	}

	public static int dip2px(float dp, Context context) {
		return DensityUtils.dip2px(dp, context);
	}

	public static int dipToPx(float dp, Context context) {
		return DensityUtils.dip2px(dp, context);
	}

	public static int dpToPx(float dp, Context context) {
		return DensityUtils.dip2px(dp, context);
	}

	public static int dp2px(float dp, Context context) {
		return DensityUtils.dip2px(dp, context);
	}

	/**
	 * Pixels back to dp, rounded the same way as the forward conversion.
	 */
	public static int px2dip(float px, Context context) {
		return DensityUtils.px2dip(px, context);
	}

	public static int sp2px(float sp, Context context) {
		return DensityUtils.sp2px(sp, context);
	}

	public static int spToPx(float sp, Context context) {
		return DensityUtils.sp2px(sp, context);
	}
}
