/*
 * Stores and reads an access token and its expiry in a private SharedPreferences file, with each
 * key built from a prefix plus the phone number reported by SdkManager, so every phone number has
 * its own entries. When that number is blank, nothing is saved and getToken returns null.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.SdkManager;
import com.iflytek.utility.StringUtils;

public class UserInfoHelper {
    private static final String USERINFO_CACHEFILE = "userinfo_cache.xml";
    private static final String TOKEN = "token_";
    private static final String EXPIRETIME = "expiretime_";

    public static void saveToken(Context context, String token) {
        String phoneNum = SdkManager.getInstance().getPhoneNumber();
        if (StringUtils.isNotBlank(phoneNum)) {
            SharedPreferences preference = context.getSharedPreferences(
                    USERINFO_CACHEFILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(TOKEN + phoneNum, token);
            // commit writes the change synchronously before returning.
            editor.commit();
        }
    }

    public static void saveExpireTime(Context context, long expiretime) {
        String phoneNum = SdkManager.getInstance().getPhoneNumber();
        if (StringUtils.isNotBlank(phoneNum)) {
            SharedPreferences preference = context.getSharedPreferences(
                    USERINFO_CACHEFILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putLong(EXPIRETIME + phoneNum, expiretime);
            editor.commit();
        }
    }

    public static String getToken(Context context) {
        String phoneNum = SdkManager.getInstance().getPhoneNumber();
        if (StringUtils.isNotBlank(phoneNum)) {
            SharedPreferences preference = context.getSharedPreferences(
                    USERINFO_CACHEFILE, Context.MODE_PRIVATE);
            long expiretime = preference
                    .getLong(EXPIRETIME + phoneNum, 0);
            // The expiry must be in milliseconds since the epoch, because it is compared with
            // currentTimeMillis. When no expiry was saved, the default is 0, so a token saved on
            // its own is never returned.
            if (expiretime > System.currentTimeMillis()) {
                return preference.getString(TOKEN + phoneNum, null);
            }
        }
        return null;
    }

}
