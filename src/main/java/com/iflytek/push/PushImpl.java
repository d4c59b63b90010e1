/*
 * Implements the IPush entry for showing a push message: it passes the message to
 * PushMsgDlgActivity as an intent extra and starts that page.
 */
package com.iflytek.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.inter.IPush;
import com.iflytek.corebusiness.model.PushMessage;

/**
 * 推送模块对外提供的页面，启动时由RouterRegisterMgr登记
 */
public class PushImpl implements IPush {

    @Override
    public void goMsgDlgActivity(Context context, PushMessage pushMessage) {
        Intent intent = new Intent(context, PushMsgDlgActivity.class);
        intent.putExtra(PushMessage.EXTRA_PUSH_MESSAGE, pushMessage);
        // A context that is not an Activity, such as the application, can only start an activity
        // into a new task, so the flag is added in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
