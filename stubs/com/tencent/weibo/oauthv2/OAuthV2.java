/*
 * Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo, not served by any registry).
 * Only the members the app calls. Sign-in is not available: the authorization screen reports
 * that it could not sign in, and API calls fail as unauthorized.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

/** Authorization state of one user; empty until a sign-in succeeds, which never happens here. */
public class OAuthV2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String redirectUri;
    private String clientId;
    private String clientSecret;
    private String accessToken;
    private String openid;
    private String name;
    private String nick;

    public OAuthV2(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    /** True once a sign-in has given an access token. */
    public boolean isAuthorized() {
        return accessToken != null && accessToken.length() > 0;
    }
}
