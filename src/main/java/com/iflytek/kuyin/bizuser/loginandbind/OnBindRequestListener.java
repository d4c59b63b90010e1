/*
 * Bind request listener that first receives the account being bound, so the success handler can
 * store it on the user.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import com.iflytek.corebusiness.model.UserBind;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 绑定请求的结果；请求前先收到要绑定的账号，成功后记入用户
 */
public interface OnBindRequestListener extends OnRequestListener<BaseResult> {

    void addBindInfo(UserBind userBind);
}
