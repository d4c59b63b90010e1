/*
 * Holds the platform keys in mutable static fields. Each init method overwrites only its own
 * platform's fields and passes every argument through nz, so these methods never store null.
 * SINA_SCOPE starts as "all" and no init method changes it.
 */
package com.iflytek.share;

/**
 * App keys of the social platforms, set at start-up from the app's share account configuration
 * (ShareAccountConfig); empty until then.
 */
public final class ShareConstants {

	public static String WEIXIN_APP_ID = "";
	public static String WEIXIN_APP_SECRET = "";
	public static String QQ_APP_ID = "";
	public static String SINA_APP_KEY = "";
	public static String SINA_APP_SECRET = "";
	public static String SINA_REDIRECT_URL = "";
	public static String SINA_SCOPE = "all";
	public static String TENCENT_APP_KEY = "";
	public static String TENCENT_APP_SECRET = "";
	public static String TENCENT_REDIRECT_URL = "";

	/**
	 * No instances are possible; everything here is static.
	 */
	private ShareConstants() {
	}

	public static void initSinaWeiboConfig(String appKey, String appSecret, String redirectUrl) {
		SINA_APP_KEY = nz(appKey);
		SINA_APP_SECRET = nz(appSecret);
		SINA_REDIRECT_URL = nz(redirectUrl);
	}

	public static void initQQConfig(String appId) {
		QQ_APP_ID = nz(appId);
	}

	public static void initWeixinConfig(String appId, String appSecret) {
		WEIXIN_APP_ID = nz(appId);
		WEIXIN_APP_SECRET = nz(appSecret);
	}

	public static void initTencentWeiboConfig(String appKey, String appSecret, String redirectUrl) {
		TENCENT_APP_KEY = nz(appKey);
		TENCENT_APP_SECRET = nz(appSecret);
		TENCENT_REDIRECT_URL = nz(redirectUrl);
	}

	/**
	 * Maps null to an empty string and returns every other value unchanged.
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
