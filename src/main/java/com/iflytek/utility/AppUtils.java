package com.iflytek.utility;

import android.app.Activity;
import android.content.Context;

/**
 * Installed-app checks and the way back to the app that opened a page.
 */
public final class AppUtils {

	private AppUtils() {
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return AppInstallUtil.isAppInstalled(context, packageName);
	}

	/** Returns to QQ, the app that shared the page, and closes the page. */
	public static void returnToQQ(Activity activity) {
		returnTo(activity, "com.tencent.mobileqq");
	}

	/** Returns to WeChat, the app that shared the page, and closes the page. */
	public static void returnToWx(Activity activity) {
		returnTo(activity, "com.tencent.mm");
	}

	private static void returnTo(Activity activity, String packageName) {
		if (activity == null) {
			return;
		}
		AppInstallUtil.startApp(activity, packageName);
		activity.finish();
	}
}
