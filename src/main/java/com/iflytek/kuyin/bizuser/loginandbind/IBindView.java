/*
 * Callbacks a binding screen gets when a bind or unbind succeeds.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import com.iflytek.lib.view.IBaseView;

/**
 * 绑定、解绑账号的结果
 */
public interface IBindView extends IBaseView {

    void bindSuccess(String message);

    void unBindSuccess();
}
