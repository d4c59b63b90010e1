// Stand-in for com.sina.weibo.sdk.openapi.SdkListener of the Weibo core SDK (see
// com.sina.weibo.sdk.auth.AuthInfo): told whether registering the app succeeded.
package com.sina.weibo.sdk.openapi;

public interface SdkListener {

    void onInitSuccess();

    void onInitFailure(Exception e);
}
