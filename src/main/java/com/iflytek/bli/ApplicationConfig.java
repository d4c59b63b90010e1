package com.iflytek.bli;

import com.iflytek.utility.PhoneInfoMgr;

/**
 * 客户端所在设备的配置（SIM 卡的 IMSI）
 */
public final class ApplicationConfig {

	private static final ApplicationConfig sInstance = new ApplicationConfig();

	private ApplicationConfig() {
	}

	public static ApplicationConfig getInstance() {
		return sInstance;
	}

	/** 当前 SIM 卡的 IMSI；读不到时为 null */
	public String getIMSI() {
		return PhoneInfoMgr.getInstance().getIMSI();
	}
}
