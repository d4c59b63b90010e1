package com.iflytek.corebusiness.inter;

import android.content.Context;

import com.iflytek.corebusiness.model.PushMessage;

/**
 * 推送模块对外提供的页面
 */
public interface IPush {

    /**
     * 以弹框页面展示推送消息
     */
    void goMsgDlgActivity(Context context, PushMessage pushMessage);
}
