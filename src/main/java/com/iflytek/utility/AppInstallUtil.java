/*
 * Checks whether a package is installed by asking PackageManager for its info, treating
 * NameNotFoundException as not installed. Launches a package through its launcher intent.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Whether an app is installed, and starting it.
 */
public final class AppInstallUtil {

	private AppInstallUtil() {
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null || packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Gives the same answer as isAppInstalled under another name.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		return isAppInstalled(context, packageName);
	}

	/** Starts the app's launcher activity; false when it has none. */
	public static boolean startApp(Context context, String packageName) {
		if (context == null || packageName == null) {
			return false;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// NEW_TASK lets a context that is not an Activity start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
