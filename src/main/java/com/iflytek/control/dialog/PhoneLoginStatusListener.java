package com.iflytek.control.dialog;

import com.iflytek.http.protocol.login.LoginResult;

/**
 * 手机号登录对话框的结果
 */
public interface PhoneLoginStatusListener {

    /** result is null when the request itself failed. */
    void onFailed(LoginResult result);

    void onSuccess();

    void onCancel();

    /** The user went on without logging in. */
    void onSkip();
}
