package com.iflytek.ui.login;

/**
 * The one-tap sign-in helper's answer to a token request: a result code ("000" success), the access
 * token and the id the user info is asked with.
 */
public class TokenInfo {

    public String code;
    public String accessToken;
    public String uniqueId;
}
