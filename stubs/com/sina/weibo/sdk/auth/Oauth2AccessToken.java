// Stand-in for com.sina.weibo.sdk.auth.Oauth2AccessToken of the Weibo core SDK (see AuthInfo): a
// signed-in account's token, read from the bundle the app kept it in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String mUid = "";
    private String mScreenName = "";
    private String mAccessToken = "";
    private String mRefreshToken = "";
    private long mExpiresTime;

    /** Reads uid, access_token, refresh_token and expires_in (seconds from now); null without a bundle. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mUid = bundle.getString("uid", "");
        token.mAccessToken = bundle.getString("access_token", "");
        token.mRefreshToken = bundle.getString("refresh_token", "");
        try {
            token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in", "0")) * 1000;
        } catch (NumberFormatException e) {
            token.mExpiresTime = 0;
        }
        return token;
    }

    /** A token that has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
