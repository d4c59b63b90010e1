/*
 * Singleton over one private SharedPreferences file; the first context passed decides the
 * instance, and later contexts are ignored. Writes use apply, so they return before the value
 * reaches disk.
 */
package com.iflytek.phoneshow.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 来电秀开关：本地秀、他人的网络秀、我的网络秀（按用户 id 分开保存）
 */
public class PhoneShowSettings {
    private static final String NAME = "phoneshow_settings";
    private static final String KEY_LOCAL_SHOW = "local_show_on";
    private static final String KEY_TA_NET_SHOW = "ta_net_show_on";
    private static final String KEY_MY_NET_SHOW = "my_net_show_on_";

    private static PhoneShowSettings sInstance;

    private final SharedPreferences mPreferences;

    private PhoneShowSettings(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PhoneShowSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PhoneShowSettings(context);
        }
        return sInstance;
    }

    public boolean isLocalShowOn() {
        // Defaults to on until set.
        return mPreferences.getBoolean(KEY_LOCAL_SHOW, true);
    }

    public void setLocalShowSwitch(boolean on) {
        mPreferences.edit().putBoolean(KEY_LOCAL_SHOW, on).apply();
    }

    /** 来电时显示对方设置的网络秀 */
    public boolean isTaNetShowOn() {
        // Also defaults to on until set.
        return mPreferences.getBoolean(KEY_TA_NET_SHOW, true);
    }

    public void setTaNetShowSwitch(boolean on) {
        mPreferences.edit().putBoolean(KEY_TA_NET_SHOW, on).apply();
    }

    /** 我的网络秀是否开启；未登录（userId 为空）时为关 */
    public boolean isMyNetShowOn(String userId) {
        if (userId == null || userId.length() == 0) {
            return false;
        }
        // Each user gets its own key, the prefix plus the id; user 42 reads my_net_show_on_42,
        // default off.
        return mPreferences.getBoolean(KEY_MY_NET_SHOW + userId, false);
    }

    public void setMyNetShowSwitch(boolean on, String userId) {
        if (userId == null || userId.length() == 0) {
            // Without a user id the call is dropped, so nothing is saved.
            return;
        }
        mPreferences.edit().putBoolean(KEY_MY_NET_SHOW + userId, on).apply();
    }

    /** 自动更新网络秀资源只在 WiFi 下进行 */
    public boolean isCanUpdate(boolean isWifi) {
        // Returns its argument unchanged: true exactly when on WiFi.
        return isWifi;
    }
}
