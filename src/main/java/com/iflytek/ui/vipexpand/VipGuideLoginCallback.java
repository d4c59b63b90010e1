/*
 * Waits for the result of the login page opened from the VIP guide. waitForLogin stores the
 * listener and login type and registers this callback on the helper. onActivityResult acts only on
 * REQUEST_CODE_LOGIN: it clears that registration, then reports success with the caller, or
 * failure, to the listener.
 */
package com.iflytek.ui.vipexpand;

import android.content.Intent;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.login.contract.LoginContract;

/**
 * 会员引导里登录页的结果：回到首页后看是否已登录，把结果交给登录监听者。
 */
public final class VipGuideLoginCallback {

    public static final int REQUEST_CODE_LOGIN = 2001;

    private final VipGuideHelper mHelper;
    private LoginContract.LoginListener mListener;
    private int mLoginType;

    public VipGuideLoginCallback(VipGuideHelper helper) {
        mHelper = helper;
    }

    /** The login page was opened for {@code listener}, in login type {@code loginType}. */
    public void waitForLogin(LoginContract.LoginListener listener, int loginType) {
        mListener = listener;
        mLoginType = loginType;
        mHelper.loginCallback = this;
    }

    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode != REQUEST_CODE_LOGIN) {
            return;
        }
        // Cleared before the listener check, so a result without a listener still unregisters this
        // callback.
        mHelper.loginCallback = null;
        if (mListener == null) {
            return;
        }
        ConfigInfo config = AppSession.getInstance().getConfigInfo();
        // The login state comes from the session config; the returned intent is not read.
        if (config.isLogin()) {
            mListener.onLoginSuccess(mLoginType, config.getCaller());
        } else {
            mListener.onLoginFailed(mLoginType, null);
        }
    }
}
