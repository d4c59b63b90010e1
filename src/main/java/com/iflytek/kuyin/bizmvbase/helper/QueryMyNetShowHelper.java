/*
 * Shared instance that sends the query-my-net-show request and keeps the pending request so it can
 * be cancelled. A successful reply first writes its switch into PhoneShowAPI; then the caller's
 * listener gets the reply or the failure.
 */
package com.iflytek.kuyin.bizmvbase.helper;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.service.entity.QueryMyNetShowRequestProtobuf.QueryMyNetShowRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询我的网络秀；成功时本机“我的网络秀”开关与服务端的一致
 */
public class QueryMyNetShowHelper {

    private static QueryMyNetShowHelper sInstance;
    private BaseRequest mRequest;

    public static synchronized QueryMyNetShowHelper getInstance() {
        if (sInstance == null) {
            sInstance = new QueryMyNetShowHelper();
        }
        return sInstance;
    }

    public void startRequest(final OnRequestListener<BaseResult> listener) {
        // Starting a new request cancels any one still pending, so at most one request is tracked
        // at a time.
        cancelRequest();
        QueryMyNetShowRequest.Builder builder = QueryMyNetShowRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        mRequest = KuYinRequestAPI.getInstance().request(new QueryMyNetShowParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // Cleared before the listener is notified, so a cancelRequest after the
                        // reply does nothing.
                        mRequest = null;
                        // Only a parsed QueryMyNetShowResult with requestSuccess updates the
                        // switch; a null from a failed parse skips the update but is still passed
                        // on.
                        if (result instanceof QueryMyNetShowResult && result.requestSuccess()) {
                            PhoneShowAPI.getInstance().setMyNetShowSwitch(((QueryMyNetShowResult) result).switchOn);
                        }
                        // With a null listener the reply only updates the switch.
                        if (listener != null) {
                            listener.onResponse(result);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mRequest = null;
                        if (listener != null) {
                            listener.onRequestFailed(errorCode, errorMsg);
                        }
                    }
                }, null);
    }

    /**
     * Does nothing when no request is pending.
     */
    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
