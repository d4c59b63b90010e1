package com.iflytek.utility;

import android.content.Context;

/**
 * The network in use: its access point name and its kind (NetworkTypes: 0 wifi, 1 2G, 2 3G, 3 4G).
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static String getApn(Context context) {
		return NetworkUtil.getApnName(context);
	}

	public static int getNetworkType(Context context) {
		return NetworkTypes.getNetworkType(context);
	}
}
