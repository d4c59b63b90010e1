/*
 * Resolves a named cache subdirectory, preferring the app's external cache directory and falling
 * back to internal storage.
 */
package com.iflytek.callshow.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppTools {
	private static final String FIRST_PAGE = "FirstPage";
	private final static String COMEIN_PHONE_STATE = "ComeInPhoneState";
	private final static String OUT_PHONE_STATE = "OutPhoneState";
	private static final String TIP_STATE = "TipState";

	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		return Environment.isExternalStorageRemovable();
	}

	@SuppressLint("NewApi")
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		// Check if media is mounted or storage is built-in, if so, try and use
		// external
		// cache dir
		// otherwise use internal cache dir
		File externalCacheDir;
		final String cachePath;
		if ((Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) || ! isExternalStorageRemovable())
				&& (externalCacheDir = getExternalCacheDir(context)) != null) {
			cachePath = externalCacheDir.getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		// Only builds the path; for example, uniqueName "img" gives "<cache dir>/img", and nothing
		// is created on disk.
		return new File(cachePath + File.separator + uniqueName);
	}

	
}
