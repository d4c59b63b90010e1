/*
 * Thin wrapper that sends only the signature through ModifyUserInfoHelper; the null nickname
 * leaves that field out of the request. cancelRequest aborts a pending request.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.content.Context;

/**
 * 修改一句话签名：提交新签名，成功后保存并关闭页面
 */
public class ChangeSignPresenter {

    private final ModifyUserInfoHelper mHelper;

    public ChangeSignPresenter(Context context, ChangeSignFragment fragment) {
        mHelper = new ModifyUserInfoHelper(context, fragment);
    }

    public void setSign(String sign) {
        mHelper.modify(null, sign);
    }

    public void cancelRequest() {
        mHelper.cancel();
    }
}
