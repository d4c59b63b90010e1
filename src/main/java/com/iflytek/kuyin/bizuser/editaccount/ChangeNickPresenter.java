/*
 * Thin wrapper that sends only the nickname through ModifyUserInfoHelper; the null signature
 * leaves that field out of the request. cancelRequest aborts a pending request.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.content.Context;

/**
 * 修改昵称：提交新昵称，成功后保存并关闭页面
 */
public class ChangeNickPresenter {

    private final ModifyUserInfoHelper mHelper;

    public ChangeNickPresenter(Context context, ChangeNickFragment fragment) {
        mHelper = new ModifyUserInfoHelper(context, fragment);
    }

    public void finiNickSet(String nick) {
        mHelper.modify(nick, null);
    }

    public void cancelRequest() {
        mHelper.cancel();
    }
}
