package com.iflytek.utility;

import android.os.Build;

/**
 * Device model checks.
 */
public final class ModelHelper {

	private ModelHelper() {
	}

	/** True on an OPhone (China Mobile OMS) build, whose contacts provider lacks sort_key. */
	public static boolean isOPhone() {
		String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
		String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase();
		return display.contains("oms") || model.contains("ophone");
	}
}
