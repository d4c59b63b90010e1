package com.iflytek.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.cache.CacheForEverHelper;

/**
 * The app's side of the push account: whether the push user and channel are known, starting the
 * push service to get them, and the user and version the account is bound to.
 */
public final class PushManager {

    private static final String PREFS = "push_account";

    private PushManager() {
    }

    /** True once the push service has reported both a user id and a channel id. */
    public static boolean isRegistered(Context context) {
        BaiduUserInfo info = CacheForEverHelper.getBaiduUserInfo();
        return info != null && info.mBaiduUserID != null && info.mBaiduUserID.length() > 0
                && info.mBaiduChannelID != null && info.mBaiduChannelID.length() > 0;
    }

    /** Starts the push services (Baidu with the app's key, Getui), so that they register this device. */
    public static void register(Context context, int loginType) {
        com.baidu.android.pushservice.PushManager.startWork(context.getApplicationContext(), loginType,
                PushConfigHelper.getMetaValue(context, "api_key"));
        com.igexin.sdk.PushManager.getInstance().initialize(context.getApplicationContext());
    }

    /** Binds the push account to the signed-in user. */
    public static void bindUser(Context context, String userId) {
        prefs(context).edit().putString("user", userId).apply();
    }

    /** Binds the push account to the client version, for messages meant for one version. */
    public static void bindVersion(Context context, String version) {
        prefs(context).edit().putString("version", version).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
