// Stand-in for com.tencent.tauth.Tencent (the QQ SDK's entry point, served by no registry). The
// app carries no QQ SDK: a login reports that QQ sign-in is not available, a share that QQ is not
// installed (the error's detail and the log name what was to be shared), a session is never
// valid, and activity results are not the SDK's. The open id and token the app sets are kept.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** The error code of a call the missing SDK cannot serve. */
    public static final int ERROR_NO_SDK = -1;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    /** Not an SDK result: false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /** Reports that QQ sign-in is not available. */
    public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NO_SDK, "QQ sign-in is not available", null));
        }
        return ERROR_NO_SDK;
    }

    /** Shares to a QQ friend: QQ is not installed. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        refuseShare("shareToQQ", params, listener);
    }

    /** Shares to Qzone: QQ is not installed. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        refuseShare("shareToQzone", params, listener);
    }

    private static void refuseShare(String call, Bundle params, IUiListener listener) {
        Log.i("Tencent", call + " " + params);
        if (listener != null) {
            listener.onError(new UiError(ERROR_NO_SDK, "QQ is not installed", String.valueOf(params)));
        }
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null);
    }

    public boolean isSessionValid() {
        return false;
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    /** The QQ app bar cannot be opened without the SDK. */
    public void startAppbar(Activity activity, String site) {
    }
}
