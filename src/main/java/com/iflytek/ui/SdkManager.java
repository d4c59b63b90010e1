package com.iflytek.ui;

import android.content.Context;
import android.provider.Settings;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.bli.NetworkUtils;
import com.iflytek.config.AppConfig;
import com.iflytek.config.ChannelConfig;
import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NetworkTypes;

/**
 * Process-wide holder of the app id, key and version. It also answers DeviceInfo's questions about
 * the caller, versions and network.
 */
public final class SdkManager implements DeviceInfo.InfoProvider,DeviceInfo.NetworkTypeProvider{
	private static SdkManager sInstance = null;
	ConfigInfo configInfo;
	HttpProtocol protocol;
	private String appId;//应用标识
	private String appKey;
	Context context;
	public String version;//版本号
	public boolean isReady = false;
	private boolean loaded = false;
	private boolean inited = false;
	private SdkManager(){		
	}	
	/**
	 * Creates the single instance on the first call. Later calls return that same object.
	 */
	public static SdkManager getInstance(){
		if (sInstance == null){
			sInstance = new SdkManager();
		}
		return sInstance;
	}
	
	private int retryCount = 0;
	/**
	 * The version and the app id and key are set before this object is handed to DeviceInfo as
	 * both its info and network-type provider.
	 */
	public final void init(Context context){
		this.context = context;		
		version = "6.3.10";
		//读取应用配置
		loadAppConfig();
		DeviceInfo.getInstance().init(context, this, this, false);
		
	}
	
	/**
	 * Never returns null. When no config has been stored, an empty ConfigInfo on the default base
	 * URL is logged, kept and returned by later calls.
	 */
	public final ConfigInfo getConfigInfo(){
		if(configInfo == null){
			LogUtils.log("devtag", "ConfigInfo出问题了");
			configInfo = new ConfigInfo();
			configInfo.setBaseUrl(AppConfig.defaultBaseUrl);
		}
		return configInfo;
	}
	
	/** The account config: user id, caller and account of the logged-in user. */
	public final ConfigInfo getAccountInfo() {
		return getConfigInfo();
	}

	public final ConfigInfo getUserInfo() {
		return getConfigInfo();
	}

	public final ConfigInfo getCallerInfo() {
		return getConfigInfo();
	}

	/** The logged-in user's id, null when nobody is logged in. */
	public final String getCurrentUserId() {
		return getUserId();
	}

	/** The logged-in user's phone number (caller), null when none. */
	public final String getPhoneNumber() {
		return getCaller();
	}

	public final HttpProtocol getProtocol()
	{
		if(protocol == null){
			protocol = new HttpProtocol();
		}
		return protocol;
	}
	
	/**
	 * 获取登录的用户标识
	 */
	public final String getCaller() {
		// Reads the field once, so the null check and the calls use the same object. Returns null
		// unless a config exists and reports a logged-in user.
		final ConfigInfo info = configInfo;
		return info == null || !info.isLogin() ? null : info.getCaller();
	}
	
	/**
	 * 获取应用的版本号
	 */
	public final String getVersion() {
		return version;
	}
	
	public final String getUid() {
		final ConfigInfo info = configInfo;
		return info != null ? info.getUid() : null;
	}
	
	@Override
	public final String getAppId() {
		return appId;
	}
	
	/**
	 *用户登录账号 
	 */
	public final String getUserId() {
		final ConfigInfo info = configInfo;
		return info == null || !info.isLogin() ? null : info.getUserId();
	}

	public final String getSdkVersion() {
		// Fixed SDK version, separate from the app version set in init.
		return "4.0.0";
	}
	
	final void loadAppConfig() {			
		appId =AppConfig.appId;
		appKey =AppConfig.appKey;
	}
	
	public final String getApn() {
		return NetworkUtils.getApn(context);
	}
	
	public final String getNetworkType() {
		return NetworkTypes.getNetworkTypeName(context);
	}

	@Override
	public final String getNetworkTypeName() {
		return getNetworkType();
	}

	@Override
	public final String getAppKey() {
		return appKey;
	}

	/** The phone's IMEI when the system gave it, else the Android id. */
	@Override
	public final String getDeviceId() {
		String imei = DeviceInfo.getInstance().imei;
		return imei != null && imei.length() > 0 ? imei : getAndroidId();
	}

	@Override
	public final String getMacAddress() {
		MyApplication app = MyApplication.getInstance();
		return app != null ? app.getMacAddress() : null;
	}

	@Override
	public final String getAndroidId() {
		return context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
	}

	/** No advertising-id service is part of this build: the id is unknown. */
	@Override
	public final String getOaid() {
		return null;
	}

	@Override
	public final String getChannelId() {
		return ChannelConfig.channelId;
	}
}
