package com.iflytek.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in the system browser.
 */
public final class BrowserUtil {

	private BrowserUtil() {
	}

	/** False when the url is empty or no app can show it. */
	public static boolean openUrl(Context context, String url) {
		if (context == null || url == null || url.trim().length() == 0) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static boolean openLink(Context context, String url) {
		return openUrl(context, url);
	}
}
