// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no package registry serves.
// WeChat is never installed here: no request is sent, no payment, sign-in or page is opened.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class IWXAPI {

    IWXAPI(String appId) {
    }

    /** Registers the app id; without WeChat there is nothing to register with. */
    public boolean registerApp(String appId) {
        return false;
    }

    public boolean isWXAppInstalled() {
        return false;
    }

    /** The API level of the installed WeChat: 0, none is installed. */
    public int getWXAppSupportAPI() {
        return 0;
    }

    public boolean isWXAppSupportAPI() {
        return false;
    }

    /** Nothing is sent: WeChat is not there to receive it. */
    public boolean sendReq(BaseReq req) {
        return false;
    }
}
