package com.iflytek.utility;

import android.content.Context;

/**
 * Access point of the mobile connection, read from the active network's extra info.
 */
public final class APNMgr {

	/** Access point name. */
	public static class ApnInfo {
		public String apn;
	}

	private static final APNMgr INSTANCE = new APNMgr();

	private APNMgr() {
	}

	public static APNMgr getInstance() {
		return INSTANCE;
	}

	/** The apn of the active mobile connection, lower case; null on Wifi or without network. */
	public ApnInfo getApnInfo(Context context) {
		if (context == null || !NetUtils.isNetworkAvailable(context) || NetUtils.isWifi(context)) {
			return null;
		}
		String extra = NetUtils.getExtraInfo(context);
		if (extra == null) {
			return null;
		}
		ApnInfo info = new ApnInfo();
		info.apn = extra.toLowerCase();
		return info;
	}
}
