/*
 * Hands a tapped push message to GotoPushMsgActivityMgr for navigation, doing nothing when the
 * context or message is null.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;

import com.iflytek.corebusiness.model.PushMessage;

/**
 * 点击推送打开客户端后，处理这条推送（跳到对应页面）
 */
public class PushHelper {

    private PushHelper() {
    }

    public static void handlePush(Context context, PushMessage pushMessage) {
        if (context == null || pushMessage == null) {
            return;
        }
        GotoPushMsgActivityMgr.gotoPushMsgActivity(context, pushMessage);
    }
}
