/*
 * Broadcasts the outcome of a release under two actions: success carries the uuid and the server
 * result, and failure carries the uuid only.
 */
package com.iflytek.http.releaseringshow;

import android.content.Context;
import android.content.Intent;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;

/**
 * @desc 铃声展示广播
 */
public final class RingShowBroadcasts {
    /**
     * Receivers match on these action strings and read the payload with the extra keys below.
     */
    public static String actionSuccess = "android.intent.action.diyring.ringshow";
    public static String actionFailed = "android.intent.action.diyring.ringshow.failed";
    public static String extraUuid = "uuid";
    public static String extraResult = "result";

    public static void sendUploadSuccess(Context context, long uuid, S_RingShow_Result result) {
        try {
            Intent intent = new Intent(actionSuccess);
            intent.putExtra(extraUuid, uuid);
            intent.putExtra(extraResult, result);
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
        Logger.log().e("send 发送发布铃声MV成功广播");
    }

    public static void sendUploadFailed(Context context, long uuid) {
        try {
            Intent intent = new Intent(actionFailed);
            intent.putExtra(extraUuid, uuid);
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
        Logger.log().e("send 发送发布铃声MV失败广播");
    }
}
