/*
 * Server return codes for service requirements. needRegisterCondition maps them to 1 (ringtone), 2
 * (DIY) or 3 (both), the same numbers as BussnessPermissionChecker's CONDITION_ values, and to 0
 * for any other code.
 */
package com.iflytek.ringdiyclient.bussness;

/**
 * 服务器的业务返回码
 */
public final class Const {

	/** 需开通彩铃 */
	public static final String RET_NEED_RINGTONE = "7010";
	/** 需开通原创铃音 */
	public static final String RET_NEED_DIY_RING = "7011";
	/** 彩铃与原创都需开通 */
	public static final String RET_NEED_BOTH = "7019";
	/** 没有绑定号码 */
	public static final String RET_NO_CALLER = "1501";
	/** 当前号码所在地区或运营商还不支持该业务 */
	public static final String RET_NOT_SUPPORTED = "7020";

	private Const() {
	}

	/** 返回码表示业务在当前号码上还不支持（界面上可登记“开通时通知我”） */
	public static boolean isNotSupportted(String retCode) {
		// The constant is the receiver, so a null retCode gives false instead of throwing.
		return RET_NOT_SUPPORTED.equals(retCode);
	}

	/**
	 * 返回码要求开通的业务：1彩铃，2原创，3两者；不是这类返回码时为0
	 */
	public static int needRegisterCondition(String retCode) {
		// A null or unknown code falls through every branch and gives 0.
		if (RET_NEED_RINGTONE.equals(retCode)) {
			return 1;
		} else if (RET_NEED_DIY_RING.equals(retCode)) {
			return 2;
		} else if (RET_NEED_BOTH.equals(retCode)) {
			return 3;
		}
		return 0;
	}
}
