/*
 * Tells whether a service with the given class name, and optionally package, is among the running
 * services the ActivityManager reports.
 */
package com.iflytek.utility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Whether a service of this app runs.
 */
public final class ServiceUtil {

	private ServiceUtil() {
	}

	public static boolean isServiceRunning(Context context, String className, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || className == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for every running service the system will list.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : list) {
			ComponentName c = info.service;
			// A null packageName matches the class name in any package.
			if (c != null && className.equals(c.getClassName())
					&& (packageName == null || packageName.equals(c.getPackageName()))) {
				return true;
			}
		}
		return false;
	}
}
