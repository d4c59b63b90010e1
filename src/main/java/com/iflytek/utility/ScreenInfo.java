/*
 * Captures a context's display width and height in pixels and its density. Width and height are
 * copied into alias fields (screenHeight, mWidth, mHeight, and widthPixels and heightPixels in
 * ScreenSize) only in the constructors, so changing one field later leaves its aliases unchanged.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of the screen in pixels, measured from a context's display metrics.
 */
public class ScreenInfo {

	public int width;
	public int height;
	public int screenHeight;
	public int mWidth;
	public int mHeight;
	public float density;

	/** Width and height in pixels. */
	public static class ScreenSize {
		public int width;
		public int height;
		public int widthPixels;
		public int heightPixels;

		public ScreenSize(int width, int height) {
			this.width = width;
			this.height = height;
			this.widthPixels = width;
			this.heightPixels = height;
		}
	}

	public ScreenInfo(int width, int height, float density) {
		this.width = width;
		this.height = height;
		this.screenHeight = height;
		this.mWidth = width;
		this.mHeight = height;
		this.density = density;
	}

	public static ScreenInfo create(Activity activity) {
		return get(activity);
	}

	/**
	 * The metrics are read anew on each call, so the values follow the configuration at call time.
	 */
	public static ScreenInfo get(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new ScreenInfo(dm.widthPixels, dm.heightPixels, dm.density);
	}

	public static ScreenInfo getInstance(Context context) {
		return get(context);
	}

	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new ScreenSize(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Built from width and height, not from mWidth and mHeight.
	 */
	public ScreenSize toScreenSize() {
		return new ScreenSize(width, height);
	}
}
