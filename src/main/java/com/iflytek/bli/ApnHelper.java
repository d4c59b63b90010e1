package com.iflytek.bli;

import android.content.Context;

import com.iflytek.utility.NetUtils;
import com.iflytek.utility.NetworkUtil;

/**
 * The network in use: whether there is one and the name of its access point.
 */
public final class ApnHelper {

	private ApnHelper() {
	}

	public static boolean hasNetwork(Context context) {
		return NetUtils.isNetworkAvailable(context);
	}

	/** "wifi", the mobile access point, or null without network. */
	public static String getApn(Context context) {
		return NetworkUtil.getApnName(context);
	}
}
