package com.iflytek.utility;

import android.content.Context;

/**
 * Opens web links in the system browser.
 */
public final class WebUtils {

	private WebUtils() {
	}

	public static boolean openUrl(Context context, String url) {
		return BrowserUtil.openUrl(context, url);
	}
}
