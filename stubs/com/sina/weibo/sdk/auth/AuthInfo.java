// Stand-in for com.sina.weibo.sdk.auth.AuthInfo of the Weibo core SDK (served as
// io.github.sinaweibosdk:core, whose native library does not load on this host): the app key,
// redirect address and scope the app registers with.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public final class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
