package com.iflytek.kuyin.bizuser.loginandbind;

/**
 * 第三方账号授权的结果：授权成功后开始登录或绑定，授权失败时通知界面
 */
public interface OnSocialLoginListener {

    /**
     * @param acctp   账号类型
     * @param acc     社交账号id
     * @param nick    昵称
     * @param head    头像url
     * @param accname 账号名（手机号登录时为短信验证码）
     */
    void onLoginStart(String acctp, String acc, String nick, String head, boolean flag, String accname);

    void onBindStart(String acctp, String acc, String nick, String head, boolean flag, String accname);

    void onAuthorizeFail(boolean isCover);
}
