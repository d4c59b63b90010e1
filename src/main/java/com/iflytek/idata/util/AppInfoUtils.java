/*
 * Caches the app's package name, version name and version code, read once by init from the package
 * manager. Before init, or when the package is not found, the getters return null for the names or
 * 0 for the code.
 */
package com.iflytek.idata.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's package, version name and version code, read once at init.
 */
public final class AppInfoUtils {

	private static String sPackageName;
	private static String sVersionName;
	private static long sVersionCode;

	private AppInfoUtils() {
	}

	public static synchronized void init(Context context) {
		sPackageName = context.getPackageName();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(sPackageName, 0);
			sVersionName = pi.versionName;
			// getLongVersionCode needs API level 28 or later.
			sVersionCode = pi.getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			// A lookup failure clears any values cached by an earlier init.
			sVersionName = null;
			sVersionCode = 0;
		}
	}

	public static String getPackageName() {
		return sPackageName;
	}

	public static String getVersionName() {
		return sVersionName;
	}

	public static long getVersionCode() {
		return sVersionCode;
	}
}
