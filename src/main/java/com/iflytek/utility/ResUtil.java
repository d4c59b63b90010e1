/*
 * Turns an image file name into a drawable resource id by dropping any directory part and
 * extension, then looking the name up in the app package's resources.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * 按名字找资源
 */
public final class ResUtil {

	private ResUtil() {
	}

	/**
	 * 图片文件名（可带扩展名，如 "logo_sina.png"）对应的 drawable 资源id；没有这张图时为0
	 */
	public static int getDrawableIdByFileName(Context context, String fileName) {
		if (context == null || fileName == null) {
			return 0;
		}
		String name = fileName.trim();
		int slash = name.lastIndexOf('/');
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		// The first dot cuts, so "img/logo_sina.png" becomes "logo_sina" and "a.b.png" becomes
		// "a"; a leading dot, as in ".png", keeps the name whole.
		int dot = name.indexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
