package com.iflytek.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Network availability checks; the check variants tell the user when there is no network.
 */
public final class NetworkUtil {

	private NetworkUtil() {
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isNetworkAvailable(context);
	}

	public static boolean isAvailable(Context context) {
		return NetUtils.isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return NetUtils.isNetworkAvailable(context);
	}

	public static boolean checkNetwork(Context context) {
		return checkAvailable(context, true);
	}

	public static boolean checkAvailable(Context context, boolean showTip) {
		boolean ok = NetUtils.isNetworkAvailable(context);
		if (!ok && showTip && context != null) {
			Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		return ok;
	}

	/** Name of the access point in use, "wifi" on Wifi, null without network. */
	public static String getApnName(Context context) {
		if (!NetUtils.isNetworkAvailable(context)) {
			return null;
		}
		if (NetUtils.isWifi(context)) {
			return "wifi";
		}
		APNMgr.ApnInfo info = APNMgr.getInstance().getApnInfo(context);
		return info == null ? null : info.apnName;
	}
}
