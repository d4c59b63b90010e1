package com.iflytek.utility;

import android.content.Context;

/**
 * Opens a link in the system browser, as BrowserUtil.
 */
public final class UrlOpener {

	private UrlOpener() {
	}

	public static boolean open(Context context, String url) {
		return BrowserUtil.openUrl(context, url);
	}

	public static boolean openUrl(Context context, String url) {
		return BrowserUtil.openUrl(context, url);
	}
}
