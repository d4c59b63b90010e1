/*
 * Actions a binding screen calls: start a QQ, WeChat, Weibo or Huawei bind, unbind an account by
 * type, and pass activity results on.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.content.Intent;

/**
 * 绑定、解绑账号
 */
public interface IBindPresenter {

    void bindQQ();

    void bindWX();

    void bindSina();

    void bindHuaWei();

    /**
     * @param bindType 账号类型（3微博，4QQ，5微信，7华为）
     */
    void unBind(String bindType, String acc);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
