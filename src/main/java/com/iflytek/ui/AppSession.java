package com.iflytek.ui;

import android.content.Context;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.http.protocol.ServerConfig;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * 当前客户端会话：应用上下文、版本号、登录帐号和配置。配置本身由 SdkManager 保存，
 * 这里取到的总是同一个 ConfigInfo。
 */
public final class AppSession implements DeviceInfo.InfoProvider, DeviceInfo.NetworkTypeProvider {

    private static AppSession sInstance;

    public Context context;
    public String version;
    /** The account the SDK login last used. */
    public String loginAccount;
    /** Set when the config changed and has to be saved again. */
    public boolean configChanged;

    private AppSession() {
    }

    public static synchronized AppSession getInstance() {
        if (sInstance == null) {
            sInstance = new AppSession();
        }
        return sInstance;
    }

    /** Loads the stored config through SdkManager; needs {@link #context}. */
    public void loadConfig() {
        if (context != null) {
            SdkManager.getInstance().init(context);
        }
    }

    /** Never null: an empty config stands until one is loaded. */
    public ConfigInfo getConfigInfo() {
        return SdkManager.getInstance().getConfigInfo();
    }

    /** The server of the loaded config, or null while the config names none. */
    public ServerConfig getServerConfig() {
        String baseUrl = getConfigInfo().getBaseUrl();
        return baseUrl != null && baseUrl.length() > 0 ? new ServerConfig(baseUrl) : null;
    }

    /** The account data lives in the config. */
    public ConfigInfo getAccountInfo() {
        return getConfigInfo();
    }

    public ConfigInfo getUserInfo() {
        return getConfigInfo();
    }

    public String getUserId() {
        return getConfigInfo().getUserId();
    }

    public String getSdkUserId() {
        return SdkManager.getInstance().getUserId();
    }

    // ---- what DeviceInfo asks about this client: SdkManager holds it ----

    @Override
    public String getAppKey() {
        return SdkManager.getInstance().getAppKey();
    }

    @Override
    public String getDeviceId() {
        return SdkManager.getInstance().getDeviceId();
    }

    @Override
    public String getMacAddress() {
        return SdkManager.getInstance().getMacAddress();
    }

    @Override
    public String getAppId() {
        return SdkManager.getInstance().getAppId();
    }

    @Override
    public String getAndroidId() {
        return SdkManager.getInstance().getAndroidId();
    }

    @Override
    public String getOaid() {
        return SdkManager.getInstance().getOaid();
    }

    @Override
    public String getChannelId() {
        return SdkManager.getInstance().getChannelId();
    }

    @Override
    public String getNetworkTypeName() {
        return SdkManager.getInstance().getNetworkTypeName();
    }
}
