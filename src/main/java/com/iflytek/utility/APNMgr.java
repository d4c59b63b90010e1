package com.iflytek.utility;

import android.content.Context;

import com.iflytek.lib.utility.system.ApnHelper;

/**
 * Access point of the active connection: "wifi" on Wifi, the mobile access point name (lower
 * case) otherwise.
 */
public final class APNMgr {

	/** Name of the access point in use. */
	public static class ApnInfo {
		/** The mobile access point; null on Wifi or without network. */
		public String apn;
		/** Name of the connection: "wifi", the mobile access point, or null without network. */
		public String apnName;
	}

	private static final APNMgr INSTANCE = new APNMgr();

	private APNMgr() {
	}

	public static APNMgr getInstance() {
		return INSTANCE;
	}

	/** Never null for a non-null context. */
	public ApnInfo getApnInfo(Context context) {
		if (context == null) {
			return null;
		}
		ApnInfo info = new ApnInfo();
		if (!NetUtils.isNetworkAvailable(context)) {
			return info;
		}
		if (NetUtils.isWifi(context)) {
			info.apnName = "wifi";
			return info;
		}
		String extra = NetUtils.getExtraInfo(context);
		if (extra == null || extra.length() == 0) {
			// Newer systems keep the access point name from apps: the mobile network's kind names it.
			extra = ApnHelper.getNetworkTypeString(context);
		}
		if (extra != null) {
			info.apn = extra.toLowerCase();
			info.apnName = info.apn;
		}
		return info;
	}
}
