/*
 * Reports the screen width and height through ScreenUtil, and the font scale from the current
 * configuration.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * Screen size and font scale of the device.
 */
public final class DeviceInformation {

	private DeviceInformation() {
	}

	public static int getDeviceWidth(Context context) {
		return ScreenUtil.getScreenWidth(context);
	}

	public static int getDeviceHeight(Context context) {
		return ScreenUtil.getScreenHeight(context);
	}

	public static float getFontScale(Context context) {
		// The scale is 1.0 at the normal system font size and larger when the user enlarges text.
		return context.getResources().getConfiguration().fontScale;
	}
}
