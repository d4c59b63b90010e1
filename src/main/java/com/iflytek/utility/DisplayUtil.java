package com.iflytek.utility;

import android.content.Context;

/**
 * dp to pixel conversion from a context or from a known density.
 */
public final class DisplayUtil {

	private DisplayUtil() {
	}

	public static int dip2px(float dp, Context context) {
		return DensityUtils.dip2px(dp, context);
	}

	public static int dip2px(float dp, float density) {
		return (int) (dp * density + 0.5f);
	}

	public static int px2dip(float px, Context context) {
		return DensityUtils.px2dip(px, context);
	}

	public static int sp2px(float sp, Context context) {
		return DensityUtils.sp2px(sp, context);
	}
}
