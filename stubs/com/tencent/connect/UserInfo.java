// Stand-in for com.tencent.connect.UserInfo (the QQ SDK's profile request, served by no
// registry). Without the SDK the profile cannot be fetched: the listener is told so.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(Tencent.ERROR_NO_SDK, "QQ profile is not available", null));
        }
    }
}
