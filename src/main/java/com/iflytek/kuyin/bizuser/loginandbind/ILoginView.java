/*
 * Login screen callbacks for success or failure, plus a query for the privacy checkbox.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

/**
 * 登录界面：登录结果的回调，以及隐私协议是否已勾选
 */
public interface ILoginView {

    void loginSuccess();

    /**
     * @param needRetry 是否需要重新获取验证码后重试
     */
    void loginFail(boolean needRetry);

    boolean isPrivacySelected();
}
