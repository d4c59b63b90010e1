package com.iflytek.utility;

import android.content.Context;

import com.iflytek.ui.data.ClientSettings;

/**
 * Screen settings of the app.
 */
public final class SettingsHelper {

	/** Width and height of the screen in pixels. */
	public static class ScreenSize extends ScreenInfo.ScreenSize {
		public ScreenSize(int width, int height) {
			super(width, height);
		}
	}

	private static SettingsHelper sInstance;

	/** The client settings read from the settings file. */
	public ClientSettings currentSetting;

	private SettingsHelper() {
	}

	public static synchronized SettingsHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SettingsHelper();
			sInstance.currentSetting = ClientSettings.loadSettings(context);
		}
		return sInstance;
	}
}
