/*
 * Holds process-wide client settings in static fields, filled by init from the given channel,
 * names and build type plus values read from the package manager, settings and display. Several
 * values are copied into duplicate fields (CHANNEL/channel, APP_NAME/appName,
 * VERSION_NAME/version) and into AppHostConfig.appName, so every copy changes in the same call.
 * init must run before getUid or getClientBaseInfo, because they read these statics. The IMEI is
 * read separately by initIMEI, and destory drops it again.
 */
package com.iflytek.corebusiness.config;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.lib.utility.SharedPreferencesUtils;

/**
 * 客户端全局配置：渠道、应用名、版本、设备标识及屏幕尺寸。
 * 每个进程在Application.onCreate里用默认渠道初始化一次，主进程再按打包渠道初始化一次。
 */
public class AppConfig {

    public static final String BUILDTYPE_DEBUG = "debug";
    public static final String BUILDTYPE_RELEASE = "release";
    public static final String BUILDTYPE_PUBLISH = "publish";

    /** 操作系统类型（请求基础参数ot） */
    public static final String OT = "android";
    public static final String osType = OT;

    /** 应用包名，决定是否是酷音本体 */
    private static final String KUYIN_PACKAGE_NAME = "com.iflytek.ringdiyclient";

    /** 用户条款同意标记（只有用户在条款弹框里点同意才写入） */
    private static final String KEY_USE_CLAUSE = "use_clause_dialog_315";

    /**
     * Set by init; other classes read this static context, for example when config values are
     * loaded lazily.
     */
    public static Context mApplictaionContext;

    /** 渠道号 */
    public static String CHANNEL;
    public static String channel;
    public static String channelId;
    public static String channelName;

    /** 应用名 */
    public static String APP_NAME;
    public static String appName;
    /** 应用代码（请求基础参数an） */
    public static String AN;
    public static String PACKAGE_NAME;
    public static String BUILD_TYPE = BUILDTYPE_RELEASE;
    public static boolean DEBUG;

    /** 版本名 */
    public static String VERSION_NAME;
    public static String version;

    public static String ANDROID_ID;
    private static String sIMEI;

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    /** 首发渠道包 */
    public static boolean isFirstRelease;
    /** 华为渠道的支付版本 */
    public static boolean HUAWEI_PAY;
    /** 统计SDK是否已初始化 */
    public static boolean STATS_SDK_VALID;
    /** 铃声是否需要付费 */
    public static boolean RING_NEED_CHARGE;

    /**
     * @param context      application context
     * @param cn           渠道号，null时沿用已有值
     * @param appName      应用名
     * @param packageName  应用包名
     * @param an           应用代码
     * @param buildType    release/publish/debug
     * @param firstRelease 是否首发包
     */
    public static void init(Context context, String cn, String appName, String packageName, String an,
                            String buildType, boolean firstRelease) {
        // Falls back to the given context if getApplicationContext returns null.
        mApplictaionContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A null cn keeps the CHANNEL set by an earlier call, so a repeat init can leave the
        // channel unchanged.
        if (cn != null) {
            CHANNEL = cn;
        }
        channel = CHANNEL;
        APP_NAME = appName;
        AppConfig.appName = appName;
        AppHostConfig.appName = appName;
        PACKAGE_NAME = packageName;
        AN = an;
        BUILD_TYPE = buildType;
        // Only "debug" turns DEBUG on; "release" and "publish" both leave it false.
        DEBUG = BUILDTYPE_DEBUG.equals(buildType);
        isFirstRelease = firstRelease;
        // This check runs after CHANNEL is updated, so it sees the new channel.
        HUAWEI_PAY = isHuaWeiChannel();
        try {
            PackageInfo info = mApplictaionContext.getPackageManager().getPackageInfo(mApplictaionContext.getPackageName(), 0);
            VERSION_NAME = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, VERSION_NAME and version are both null.
            VERSION_NAME = null;
        }
        version = VERSION_NAME;
        ANDROID_ID = Settings.Secure.getString(mApplictaionContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics dm = mApplictaionContext.getResources().getDisplayMetrics();
        // The short and long sides are stored whatever the orientation: a 1920x1080 landscape
        // report gives SCREEN_WIDTH 1080 and SCREEN_HEIGHT 1920.
        SCREEN_WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
        SCREEN_HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
        // Derives channelId and channelName again from the CHANNEL just settled.
        init();
    }

    /**
     * 由渠道号得到渠道标识与渠道名（统计与首发图标用）
     */
    public static void init() {
        // With no channel yet, both channelId and channelName become "".
        channelId = CHANNEL != null ? CHANNEL : "";
        channelName = channelId;
    }

    /**
     * 酷音本体（非定制包）
     */
    public static boolean isKuYin() {
        return KUYIN_PACKAGE_NAME.equals(PACKAGE_NAME);
    }

    public static boolean isHuaWeiChannel() {
        // The match ignores case and looks for a substring, so "HuaWei_01" counts as a Huawei
        // channel.
        return CHANNEL != null && CHANNEL.toLowerCase().contains("huawei");
    }

    /**
     * 用户是否已在条款弹框里同意用户协议与隐私政策
     */
    public static boolean isAgreeClause(Context context) {
        // Returns false until the clause dialog has stored the flag.
        return new SharedPreferencesUtils(context).getBoolean(KEY_USE_CLAUSE, false);
    }

    /**
     * 读取IMEI，需要READ_PHONE_STATE权限
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void initIMEI(Context context) {
        // With a null context or no permission, sIMEI keeps whatever value it already had.
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The IMEI is read only below Android 10 (Q); on later versions sIMEI is left as it
            // is.
            if (tm != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                sIMEI = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            sIMEI = null;
        }
    }

    /**
     * 终端唯一编号：有IMEI用IMEI，否则用ANDROID_ID
     */
    public static String getUid() {
        // A null or empty IMEI falls back to ANDROID_ID, which is null if init has not run.
        if (!TextUtils.isEmpty(sIMEI)) {
            return sIMEI;
        }
        return ANDROID_ID;
    }

    public static ClientBaseInfo getClientBaseInfo() {
        // The device info joins manufacturer, model and OS release with "|".
        String di = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
        return new ClientBaseInfo(VERSION_NAME, CHANNEL, getUid(), di, AN, OT, "ANDROID",
                UserMgr.getInstance().getUsId());
    }

    /**
     * 退出客户端时释放进程内缓存的设备标识
     */
    public static void destory() {
        // After this call getUid returns ANDROID_ID until initIMEI runs again.
        sIMEI = null;
    }
}
