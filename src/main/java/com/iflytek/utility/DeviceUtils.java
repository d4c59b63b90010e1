package com.iflytek.utility;

import android.os.Build;

import com.iflytek.config.ChannelConfig;
import com.iflytek.config.ConfigContext;

/**
 * Device and channel facts: whether the app may check for its own updates and point users to
 * other apps (not on channels that manage updates themselves), and whether this is a Xiaomi/MIUI
 * device.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** Channels that update the app themselves limit what the app may offer. */
	public static boolean isLimitedChannel() {
		return ChannelConfig.useChannelUpdate;
	}

	public static boolean isRestrictedDevice() {
		return isLimitedChannel();
	}

	public static boolean isCheckUpdateEnabled() {
		return !isLimitedChannel();
	}

	public static boolean needCheckUpdate() {
		return isCheckUpdateEnabled();
	}

	public static boolean isXiaomiDevice() {
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** True when the system reports a MIUI version. */
	public static boolean isMiui() {
		try {
			Class<?> sp = Class.forName("android.os.SystemProperties");
			Object v = sp.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
			return v != null && String.valueOf(v).length() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isNetworkAvailable() {
		return NetUtils.isNetworkAvailable(ConfigContext.get());
	}
}
