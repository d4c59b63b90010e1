package com.iflytek.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.mcxiaoke.packer.helper.PackerNg;

/**
 * The app's build and channel settings: ids, channel, server addresses and feature switches.
 * They are read from the app's resources (and the packer channel of the installed package) when
 * the class is first used; init reads them again from a given context.
 */
public final class AppConfig {

    /** The app id the server and the SDKs know this app by. */
    public static String appId = "";
    public static String APP_ID = "";
    public static String appKey = "";
    /** The packing channel, e.g. "0100009928MSC". */
    public static String channel = "";
    /** The channel the download is reported under. */
    public static String downFrom = "";
    public static String versionName = "";
    /** The server the requests go to until the loaded config names another. */
    public static String defaultBaseUrl = "";
    /** The address that answers with the client's own IP address. */
    public static String ipQueryUrl = "";
    public static String CLIENT_IP_URL = "";
    public static String QQ_PAY_IP_URL = "";
    /** Whether the settings page shows the recommended apps entry. */
    public static boolean appRecommendEnabled;
    private static boolean sWeatherAlarmEnabled;

    static {
        init(ConfigContext.get());
    }

    private AppConfig() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        ConfigContext.set(context);
        appId = ConfigContext.string("app_id", "");
        APP_ID = appId;
        appKey = ConfigContext.string("app_key", "");
        channel = readChannel(context);
        downFrom = ConfigContext.string("downfrom", channel);
        versionName = readVersionName(context);
        defaultBaseUrl = ConfigContext.string("app_default_base_url", "");
        ipQueryUrl = ConfigContext.string("app_ip_query_url", "");
        CLIENT_IP_URL = ipQueryUrl;
        QQ_PAY_IP_URL = ipQueryUrl;
        appRecommendEnabled = ConfigContext.bool("app_recommend_enabled", false);
        sWeatherAlarmEnabled = ConfigContext.bool("app_weather_alarm_enabled", false);
    }

    /**
     * The channel written into the package by the packer ("channel_flag_x", first part, blanks
     * removed), else the "cn" string resource.
     */
    private static String readChannel(Context context) {
        String packed = null;
        try {
            packed = PackerNg.getChannel(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(packed)) {
            String[] parts = packed.split("_");
            if (parts.length == 3) {
                return parts[0].replaceAll("\\s", "");
            }
        }
        return ConfigContext.string("cn", "");
    }

    private static String readVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isWeatherAlarmEnabled() {
        return sWeatherAlarmEnabled;
    }

    public static String getChannelId() {
        return channel;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getAppId() {
        return appId;
    }

    /** The id this client is known by to the web pages it opens: the app id. */
    public static String getClientId() {
        return appId;
    }
}
