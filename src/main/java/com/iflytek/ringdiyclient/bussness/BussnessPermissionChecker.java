/*
 * Turns a required-permission value from the config plus the user's login, ringtone and DIY status
 * into one CONDITION_ code. The per-operation methods pick the required value from the config's
 * BussnessPermission and pass it through check(int, ConfigInfo) to check(int, boolean, int). That
 * method tests, in order: unknown requirement, no requirement, not logged in, unknown real status,
 * then missing services.
 */
package com.iflytek.ringdiyclient.bussness;

import com.iflytek.http.protocol.loadconfig.BussnessPermission;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * 业务权限的比较：配置给出某项操作要求的权限位（1登录、2彩铃、4原创），
 * 与用户实际的彩铃、原创状态比较，得出还需开通的业务。
 */
final class BussnessPermissionChecker {

	/** 权限未取到，无法判断 */
	static final int CONDITION_UNKNOWN = -1;
	/** 权限满足 */
	static final int CONDITION_OK = 0;
	/** 需开通彩铃 */
	static final int CONDITION_RINGTONE = 1;
	/** 需开通原创铃音 */
	static final int CONDITION_DIY = 2;
	/** 两者都需开通 */
	static final int CONDITION_BOTH = 3;
	/** 需先登录 */
	static final int CONDITION_LOGIN = 4;

	private BussnessPermissionChecker() {
	}

	/**
	 * @param required 操作要求的权限，小于0为未取到，0为不要求
	 * @param loggedIn 用户是否已登录
	 * @param real 用户的实际权限（BussnessPermission.buildPermission），小于0为未知
	 */
	static int check(int required, boolean loggedIn, int real) {
		// This order matters: an unknown requirement wins over login state, and a zero requirement
		// lets even logged-out users through.
		if (required < 0) {
			return CONDITION_UNKNOWN;
		}
		if (required == 0) {
			return CONDITION_OK;
		}
		// Every positive requirement needs login, whatever services it asks for.
		if (!loggedIn) {
			return CONDITION_LOGIN;
		}
		if (real < 0) {
			return CONDITION_UNKNOWN;
		}
		// A service is needed only when required asks for it and real lacks it. For example, if
		// required asks for both and real has only ringtone, only needDiy is true and the result
		// is CONDITION_DIY.
		boolean needRing = BussnessPermission.checkRingtonePermission(required)
				&& !BussnessPermission.checkRingtonePermission(real);
		boolean needDiy = BussnessPermission.checkDiyRingPermission(required)
				&& !BussnessPermission.checkDiyRingPermission(real);
		if (needRing && needDiy) {
			return CONDITION_BOTH;
		} else if (needDiy) {
			return CONDITION_DIY;
		} else if (needRing) {
			return CONDITION_RINGTONE;
		}
		return CONDITION_OK;
	}

	static int check(int required, ConfigInfo config) {
		if (config == null) {
			// With no config the login state is unknown, so any nonzero requirement, including -1,
			// returns CONDITION_LOGIN rather than CONDITION_UNKNOWN.
			return required == 0 ? CONDITION_OK : CONDITION_LOGIN;
		}
		return check(required, config.isLogin(),
				BussnessPermission.buildPermission(config.getRingStatus(), config.getDiyRingStatus()));
	}

	static int downloadRingring(ConfigInfo config) {
		// A missing config or permission block gives -1. With a config present this yields
		// CONDITION_UNKNOWN; with a null config it yields CONDITION_LOGIN.
		return check(config == null || config.getBussnessPermission() == null ? -1
				: config.getBussnessPermission().getDownloadRingingPermission(), config);
	}

	static int setColorRing(ConfigInfo config) {
		return check(config == null || config.getBussnessPermission() == null ? -1
				: config.getBussnessPermission().getSetColorRingPermission(), config);
	}

	static int saveDiyRing(ConfigInfo config) {
		return check(config == null || config.getBussnessPermission() == null ? -1
				: config.getBussnessPermission().getSaveRingPermission(), config);
	}
}
