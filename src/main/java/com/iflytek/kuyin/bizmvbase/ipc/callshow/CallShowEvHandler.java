/*
 * Takes the daily contact-show update handed over from the main process and forwards it to
 * CallShowLocalManager with this handler's context. After onDestroy clears the context, further
 * calls do nothing.
 */
package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import android.content.Context;

/**
 * 来电秀进程里处理主进程交来的事：每日更新联系人来电秀（同一天只更新一次，见 CallShowLocalManager）
 */
public class CallShowEvHandler {

    private Context mContext;

    public CallShowEvHandler(Context context) {
        // Prefers the application context so the handler does not keep an activity or service
        // alive, and falls back to the given context when none is returned.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void updateContactShowDaily(String pushToken, boolean needUpdateMV, boolean needUpdateBackground) {
        if (mContext != null) {
            CallShowLocalManager.getInstance().updatePhoneShowDaily(mContext, pushToken, needUpdateMV,
                    needUpdateBackground);
        }
    }

    public void onDestroy() {
        mContext = null;
    }
}
