/*
 * Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo, not served by any registry).
 * Only the members the app calls. Sign-in is not available: the authorization screen reports
 * that it could not sign in, and API calls fail as unauthorized.
 */
package com.tencent.weibo.api;

import android.content.Context;

import com.tencent.weibo.oauthv2.OAuthV2;

/** Friend-list calls; without an authorized OAuthV2 each call throws. */
public class FriendsAPI {
    private final String apiVersion;
    private final Context context;

    public FriendsAPI(String apiVersion, Context context) {
        this.apiVersion = apiVersion;
        this.context = context;
    }

    /**
     * Mutual followers of the user, one page, in the given format.
     * @throws Exception always here: the stand-in has no authorized session and no service
     */
    public String mutuallist_s(OAuthV2 oAuth, String format, String reqnum, String startindex, String install,
            String mode, String fopenid) throws Exception {
        if (oAuth == null || !oAuth.isAuthorized()) {
            throw new Exception("not authorized");
        }
        throw new Exception("Tencent Weibo service not available (API " + apiVersion + ")");
    }
}
