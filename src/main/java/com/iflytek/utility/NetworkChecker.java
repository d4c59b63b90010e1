/*
 * Pure pass-through: availability comes from NetUtils, and the check methods use
 * NetworkUtil.checkAvailable, which toasts when offline. The one-argument form asks for the toast.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * Network checks, as NetworkUtil.
 */
public final class NetworkChecker {

	private NetworkChecker() {
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isNetworkAvailable(context);
	}

	public static boolean checkNetwork(Context context) {
		return NetworkUtil.checkAvailable(context, true);
	}

	public static boolean checkNetwork(Context context, boolean showTip) {
		return NetworkUtil.checkAvailable(context, showTip);
	}
}
