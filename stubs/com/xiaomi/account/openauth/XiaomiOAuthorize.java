// Stand-in for com.xiaomi.account.openauth.XiaomiOAuthorize (the Xiaomi account SDK's sign-in
// entry, served by no registry). The app carries no Xiaomi account SDK: an authorization answers
// with an error result (sign-in not available) and an open-API call fails with the
// authentication error. The settings the app makes are kept.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;

public class XiaomiOAuthorize {

    /** The return code of a call the missing SDK cannot serve. */
    public static final int ERROR_NO_SDK = -1;

    private long mAppId;
    private String mRedirectUrl;
    private int[] mScope;
    private boolean mKeepCookies;

    public XiaomiOAuthorize setAppId(long appId) {
        mAppId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        mScope = scope;
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        mKeepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>(new XiaomiOAuthResults(ERROR_NO_SDK,
                "Xiaomi sign-in is not available", null, null, null), null);
    }

    public XiaomiOAuthFuture<String> callOpenApi(Context context, long appId, String path,
            String accessToken, String macKey, String macAlgorithm) {
        return new XiaomiOAuthFuture<String>(null,
                new XMAuthericationException("Xiaomi sign-in is not available"));
    }
}
