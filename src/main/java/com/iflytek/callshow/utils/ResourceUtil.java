/*
 * Reads strings, drawables and colours by resource id from MyApplication's application context, so
 * callers need no Context of their own.
 */
package com.iflytek.callshow.utils;

import android.graphics.drawable.Drawable;

import com.iflytek.ui.MyApplication;

public class ResourceUtil {


	public static String getString(int stringId) {
		return MyApplication.getInstance().getApplicationContext().getResources().getString(stringId);
	}

	public static Drawable getDrawable(int resId) {
		return MyApplication.getInstance().getApplicationContext().getResources().getDrawable(resId);
	}

	public static int getColor(int resId) {
		return MyApplication.getInstance().getApplicationContext().getResources().getColor(resId);
	}
}
