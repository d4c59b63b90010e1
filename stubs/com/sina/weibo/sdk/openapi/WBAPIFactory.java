// Stand-in for com.sina.weibo.sdk.openapi.WBAPIFactory of the Weibo core SDK (see
// com.sina.weibo.sdk.auth.AuthInfo). Weibo is never installed here and no native library is
// loaded: registering reports onInitFailure, a sign-in reports onError (not available), and no
// sign-in screen is opened, so there is no result to hand back.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {

    /** The error code of a call that cannot be served without Weibo. */
    private static final int ERROR_NOT_AVAILABLE = -1;

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context ctx, AuthInfo authInfo, SdkListener listener) {
                if (listener != null) {
                    listener.onInitFailure(new Exception("Weibo is not installed"));
                }
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                if (listener != null) {
                    listener.onError(new UiError(ERROR_NOT_AVAILABLE, "Weibo sign-in is not available", null));
                }
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
