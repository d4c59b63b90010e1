/*
 * Reports one local ring setting to the server. request builds a SetRingHistoryRequest from the
 * shared base and ring request parameters plus the ring id and type, wraps it in
 * SetRingHistoryParams and enqueues it through KuYinRequestAPI. The outcome is only written to the
 * log, and nothing is returned to the caller.
 */
package com.iflytek.kuyin.bizringbase.setlocalring;

import android.text.TextUtils;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.SetRingHistoryRequestProtobuf.SetRingHistoryRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 本地设铃成功后告诉服务端，记入用户的设铃历史
 */
public class SetLocalRingRequestHelper {
    private static final String TAG = "SetLocalRingRequestHelper";

    /**
     * @param resId 铃声id
     * @param type  1来电，2短信，3闹钟，4通知
     */
    public void request(String resId, int type) {
        // An empty or null id sends no request at all. The type is passed on without any check.
        if (TextUtils.isEmpty(resId)) {
            return;
        }
        SetRingHistoryRequest request = SetRingHistoryRequest.newBuilder()
                .setBreq(ApiBaseRequestParams.initApiBaseReqParams())
                .setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams())
                .setId(resId)
                .setTp(type)
                .build();
        KuYinRequestAPI.getInstance().request(new SetRingHistoryParams(request)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // result is null when SetRingHistoryParams could not parse the reply, so that case
                // logs false, the same as a failure reported by the server.
                Logger.log().d(TAG, "set ring history " + resId + " type " + type + ": "
                        + (result != null && result.requestSuccess()));
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                Logger.log().d(TAG, "set ring history failed: " + errorCode + " " + errorMsg);
            }
        }, null);
    }
}
