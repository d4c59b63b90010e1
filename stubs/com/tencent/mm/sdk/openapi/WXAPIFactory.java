// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no package registry serves.
// WeChat is never installed here: no request is sent, no payment, sign-in or page is opened.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(appId);
    }
}
