package com.iflytek.bli;

import android.content.Context;

/**
 * Start-up of the business logic interface: initialises DeviceInfo with the session's providers
 * and keeps the app id and the addresses of the client services derived from the server address.
 */
public final class BliManager {

	private static BliManager sInstance;

	/** App id of the session (null before init). */
	public String appId;
	/** Suffix of the app's status broadcasts; the app id once known. */
	public String statusKey = "";
	/** Address of the client update check. */
	public String updateClientUrl;
	/** Address of the user's system configuration. */
	public String userConfigUrl;

	private BliManager() {
		updateUrls();
	}

	public static synchronized BliManager getInstance() {
		if (sInstance == null) {
			sInstance = new BliManager();
		}
		return sInstance;
	}

	private void updateUrls() {
		String base = ProtocolClient.getBaseUrl();
		updateClientUrl = base + "updateclient";
		userConfigUrl = base + "q_sys_cfg";
	}

	public void init(Context context, DeviceInfo.InfoProvider infoProvider,
			DeviceInfo.NetworkTypeProvider networkProvider, boolean reset) {
		DeviceInfo.getInstance().init(context, infoProvider, networkProvider, reset);
		appId = DeviceInfo.getInstance().getAppId();
		statusKey = appId == null ? "" : appId;
		updateUrls();
	}

	/** The sim's subscriber id, null when unknown. */
	public String getImsi() {
		return DeviceInfo.getInstance().getSubscriberId2();
	}

	/** What tells the sim's operator: its subscriber id. */
	public String getSimInfo() {
		return getImsi();
	}
}
