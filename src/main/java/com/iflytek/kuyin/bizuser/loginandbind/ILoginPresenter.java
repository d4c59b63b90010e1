/*
 * Third-party login actions a login screen calls, one per provider.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

/**
 * 登录界面的第三方登录入口
 */
public interface ILoginPresenter {

    void loginQQ();

    void loginWX();

    void loginSina();

    void loginHuaWei();
}
