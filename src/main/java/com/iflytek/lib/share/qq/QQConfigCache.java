/*
 * Keeps a QQ login's openid, access token and expiry in a private SharedPreferences file and
 * restores them into a Tencent instance. saveStorage turns the relative expiresIn seconds into an
 * absolute expiry in epoch milliseconds; loadStorage compares that with the current time and wipes
 * the file when it has passed or either string is missing.
 */
package com.iflytek.lib.share.qq;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;

public class QQConfigCache {
    private final static String QQ_AUTHORIZE_CONFIG_FILE = "qq_authorize_config.xml";
    private final static String OPENID = "openid";
    private final static String ACCESSTOKEN ="accesstoken";
    private final static String EXPIRESIN = "expiresin";

    public static void clearStorage(Context context) {
        SharedPreferences qqPf = context.getSharedPreferences(
                QQ_AUTHORIZE_CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = qqPf.edit();

        editor.remove(OPENID);
        editor.remove(ACCESSTOKEN);
        editor.remove(EXPIRESIN);
        editor.clear();
        editor.commit();
    }

    public static boolean loadStorage(Context context, Tencent mTencent) {
        SharedPreferences qqPf = context.getSharedPreferences(
                QQ_AUTHORIZE_CONFIG_FILE, Context.MODE_PRIVATE);

        // The difference is in milliseconds; a missing expiry reads as 0, which makes it negative
        // and clears the file.
        long expiresSeconds = qqPf.getLong(EXPIRESIN, 0) - System.currentTimeMillis();
        if (expiresSeconds <= 0) {
            clearStorage(context);
            return false;
        }

        String openId = qqPf.getString(OPENID, null);
        String accessToken = qqPf.getString(ACCESSTOKEN, null);

        if (null == openId || null == accessToken) {
            clearStorage(context);
            return false;
        }

        mTencent.setOpenId(openId);
        // Converts remaining milliseconds to whole seconds for the SDK, e.g. 7,200,500 ms left
        // gives "7200".
        mTencent.setAccessToken(accessToken, String.valueOf(expiresSeconds / 1000));
        return true;
    }

    public static void saveStorage(Context context, String openId, String accessToken,
            String expiresIn) {
        SharedPreferences prefs = context.getSharedPreferences(
                QQ_AUTHORIZE_CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(OPENID, openId);
        editor.putString(ACCESSTOKEN, accessToken);
        editor.putLong(EXPIRESIN, System.currentTimeMillis()
                + Long.parseLong(expiresIn) * 1000);
        editor.commit();
    }
}
