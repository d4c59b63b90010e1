package com.iflytek.utility;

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

	private SettingsHelper() {
	}
}
