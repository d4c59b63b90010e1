package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version of an installed package.
 */
public final class VersionHelper {

	private VersionHelper() {
	}

	/** The package's version name, null when it is not installed. */
	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
