/*
 * Saves a Weibo OAuth token's fields to a private preferences file and rebuilds a token from them
 * later, while clear wipes that file. writeAccessToken stores the absolute expiry time in
 * milliseconds, and readAccessToken turns it back into the seconds-left form that the SDK parses
 * from a Bundle. Each fallback in readAccessToken returns a new, empty token rather than null.
 */
package com.iflytek.lib.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's preferences between runs.
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_SCREEN_NAME = "userName";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but a read in this process sees the values at
        // once.
        pref.edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_SCREEN_NAME, token.getScreenName())
                .putString(KEY_ACCESS_TOKEN, token.getAccessToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /**
     * The kept token; an empty one when none is kept.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return new Oauth2AccessToken();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String accessToken = pref.getString(KEY_ACCESS_TOKEN, null);
        // A kept entry without an access token string counts as no token.
        if (accessToken == null) {
            return new Oauth2AccessToken();
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_UID, pref.getString(KEY_UID, ""));
        bundle.putString(KEY_ACCESS_TOKEN, accessToken);
        bundle.putString(KEY_REFRESH_TOKEN, pref.getString(KEY_REFRESH_TOKEN, ""));
        // Because expiry is kept as an absolute time, the seconds left are worked out again here.
        // A stored time 90,000 ms ahead gives 90, and a time already past gives a negative value,
        // clamped to 0 below.
        long remaining = (pref.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
        bundle.putString("expires_in", String.valueOf(Math.max(0, remaining)));
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
        if (token == null) {
            return new Oauth2AccessToken();
        }
        // The screen name is not part of the parsed Bundle, so it is set on the parsed token
        // afterwards.
        token.setScreenName(pref.getString(KEY_SCREEN_NAME, ""));
        return token;
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // This removes every key in this preferences file, not only the token keys.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
