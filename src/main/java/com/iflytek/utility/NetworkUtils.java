package com.iflytek.utility;

import android.content.Context;

import com.iflytek.lib.utility.BaseUtils;

/**
 * The network in use: its access point name and its kind (NetworkTypes: 0 wifi, 1 2G, 2 3G, 3 4G).
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static String getApn(Context context) {
		return NetworkUtil.getApnName(context);
	}

	/** Whether a network connection is up now, for the running application. */
	public static boolean isAvailable() {
		return NetworkUtil.isAvailable(BaseUtils.getContext());
	}

	public static int getNetworkType(Context context) {
		return NetworkTypes.getNetworkType(context);
	}
}
