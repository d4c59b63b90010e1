package com.iflytek.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Reads the screen size of an activity.
 */
public final class ScreenDisplayHelper {

	/** Screen width and height in pixels, and the density. */
	public static class ScreenParam {
		public int mWidth;
		public int mHeight;
		public float mDensity;
	}

	private ScreenDisplayHelper() {
	}

	public static ScreenParam getScreenInfo(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		ScreenParam sp = new ScreenParam();
		sp.mWidth = dm.widthPixels;
		sp.mHeight = dm.heightPixels;
		sp.mDensity = dm.density;
		return sp;
	}
}
