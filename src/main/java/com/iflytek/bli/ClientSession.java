/*
 * Keeps one shared instance whose public fields copy the channel, IMEI, UUID, OS type and device
 * description from DeviceInfo. getInstance copies them again on every call, so they match
 * DeviceInfo as of the last call, while the getters read DeviceInfo directly each time. The
 * protocol version is fixed at 5.
 */
package com.iflytek.bli;

/**
 * The client's identity as the web pages and pushes see it, read from DeviceInfo.
 */
public final class ClientSession {

	private static ClientSession sInstance;

	/** The app's channel code. */
	public String appCode;
	public String imei;
	public String sid;
	public String osId;
	public String ua;
	/** Location, unknown (empty): the app reads none. */
	public String longitude = "";
	public String latitude = "";

	private ClientSession() {
		refresh();
	}

	public static synchronized ClientSession getInstance() {
		if (sInstance == null) {
			sInstance = new ClientSession();
		}
		// Refreshing here, and not only in the constructor, picks up DeviceInfo values set after
		// the first call.
		sInstance.refresh();
		return sInstance;
	}

	private void refresh() {
		DeviceInfo di = DeviceInfo.getInstance();
		appCode = di.appChannel;
		imei = di.imei;
		sid = di.uuid;
		osId = di.osType;
		ua = di.deviceDescription;
	}

	public String getAppId() {
		return DeviceInfo.getInstance().getAppId();
	}

	public String getUid() {
		return DeviceInfo.getInstance().getAndroidId();
	}

	public String getImsi() {
		return DeviceInfo.getInstance().getSubscriberId2();
	}

	public String getApn() {
		return DeviceInfo.getInstance().getChannelId();
	}

	public String getNetType() {
		return DeviceInfo.getInstance().getNetworkType();
	}

	public String getProtocolVersion() {
		return "5";
	}

	public String getVersion() {
		return DeviceInfo.getInstance().clientVersion;
	}
}
