/*
 * Decides whether the current user may use an anchor from its perm bits and the loaded config. Bit
 * 1 needs a ringtone user, bit 2 needs a DIY ring user, and a perm of 0 needs nothing.
 */
package com.iflytek.ringdiyclient.helper;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.ringdiyclient.App;

/**
 * 主播的使用权限：perm的第1位要求彩铃用户，第2位要求原创（DIY）铃音用户，0为人人可用
 */
public final class AnchorItemPermHelper {

	public static final int PERM_RINGTONE = 1;
	public static final int PERM_DIY_RING = 2;

	private AnchorItemPermHelper() {
	}

	private static ConfigInfo config() {
		return App.getInstance().getConfig();
	}

	/** 该主播要求彩铃业务而当前用户还没开通 */
	public static boolean needRegisterRingtoneBli(AnchorItem item) {
		// With no config loaded, the requirement counts as unmet.
		if (item == null || (item.getIntPerm() & PERM_RINGTONE) == 0) {
			return false;
		}
		ConfigInfo config = config();
		return config == null || !config.isRingtoneUser();
	}

	/** 该主播要求原创铃音业务而当前用户还没开通 */
	public static boolean needRegisterDiyRingBli(AnchorItem item) {
		if (item == null || (item.getIntPerm() & PERM_DIY_RING) == 0) {
			return false;
		}
		ConfigInfo config = config();
		return config == null || !config.isDiyRingUser();
	}

	/**
	 * 当前用户能否使用该主播：不要求业务的主播都可用，否则须已登录并开通了所要求的业务
	 */
	public static boolean checkPermission(AnchorItem item) {
		if (item == null) {
			return false;
		}
		// Checked before the config, so open anchors work even with no config or login.
		if (item.getIntPerm() == 0) {
			return true;
		}
		ConfigInfo config = config();
		if (config == null || config.isNotLogin()) {
			return false;
		}
		// Perm 3 needs both services. Perm 2 passes for a logged-in DIY user who is not a ringtone
		// user.
		return !needRegisterRingtoneBli(item) && !needRegisterDiyRingBli(item);
	}
}
