package com.iflytek.push;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtils;

/**
 * The server's answer to the push channel registration sent by the push receiver on a bind: a
 * successful one records when the channel was reported, so it is not sent again within the day.
 */
public final class AddUserChannelCallback implements HttpRequestListener {

    private final PushMessageReceiver mReceiver;

    public AddUserChannelCallback(PushMessageReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestType) {
        if (result != null && result.requestSuccess()) {
            long now = System.currentTimeMillis();
            PushHelper.setAddUserChannelTime(MyApplication.getInstance(), now);
            PushConfigHelper.setBindTime(MyApplication.getInstance(), now);
        } else {
            LogUtils.log(PushMessageReceiver.logTag, "add user channel failed");
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestType, String msg) {
        LogUtils.log(PushMessageReceiver.logTag, "add user channel error " + errorCode + " " + msg);
    }
}
