/*
 * Converts between dp, sp and pixels using the display metrics of the given context. The alias
 * names all call dip2px or sp2px.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * dp / sp to pixel conversions from the display metrics of the given context.
 */
public final class DensityUtils {

	private DensityUtils() {
	}

	public static int dip2px(float dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest for positive values: 11 dp at density 1.5
		// is 16.5, giving 17. For negative values the cast truncates toward zero.
		return (int) (dp * density + 0.5f);
	}

	public static int dipToPx(float dp, Context context) {
		return dip2px(dp, context);
	}

	public static int dp2px(float dp, Context context) {
		return dip2px(dp, context);
	}

	public static int dpToPx(float dp, Context context) {
		return dip2px(dp, context);
	}

	public static int toPx(float dp, Context context) {
		return dip2px(dp, context);
	}

	public static int px2dip(float px, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	public static int sp2px(float sp, Context context) {
		// scaledDensity also follows the user's font size setting, so sp sizes grow with it.
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaled + 0.5f);
	}

	public static int spToPx(float sp, Context context) {
		return sp2px(sp, context);
	}
}
