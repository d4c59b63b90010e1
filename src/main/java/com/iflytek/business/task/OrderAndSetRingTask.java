/*
 * Sends an order-and-set-ring POST request after an optional parent task succeeds and maps the
 * HTTP response to this task's callback. execute without a parent, or a parent's onSuccess, both
 * lead to sendOrder. sendOrder fills the common parameters and starts a request tied to the device
 * uuid. onRequestResponse reports only after matching the reply to that request.
 */
package com.iflytek.business.task;

import android.content.Context;
import android.content.Intent;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.business.contract.BaseContract;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.protocol.ordersetring.OrderAndSetRingParams;
import com.iflytek.http.protocol.ordersetring.OrderAndSetRingResult;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;

public final class OrderAndSetRingTask extends BaseTask implements TaskCallback, HttpListener {

    private OrderAndSetRingParams params;

    private KuyinPostRequest request;
    public OrderAndSetRingTask(final Context context, final BaseContract.BaseView loadingView, final BaseTask task,
                               final OrderAndSetRingParams params) {
        super(context, task, loadingView);
        this.params = params;
    }

    @Override
    public final void execute() {
        if (parentTask != null) {
            parentTask.setCallback(this);
            parentTask.execute();
        } else {
            sendOrder();
        }
    }

    private void sendOrder() {
        if (params != null) {
            KuyinReqParamsUtils.setKYCommonParams(params, context);
            String ndu = DeviceInfo.getInstance().uuid;
            request = new KuyinPostRequest(ndu, this, params);
            request.startRequest(context);
            loadingView.onSuccess();
        } else {
            // Without params no request is sent; the failure goes straight to the callback and the
            // loading view is not touched.
            if (callback != null) {
                callback.onFailure(null, "客户端内部错误", false, logTag + "|0元订购失败");
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, Intent data) {
        if (parentTask != null) {
            parentTask.onActivityResult(requestCode, data);
        }
    }

    @Override
    public final void onRequestResponse(HttpResponse response, int flag) {
        loadingView.hideLoading();
        // Flag 0 with a response means a reply arrived. Anything else is reported as failure, with
        // refreshEnabled true only when flag is 1.
        if (flag == 0 && response != null) {
            // Replies for any other request are dropped without a callback, though the loading
            // view has already been hidden above.
            if (response.getHttpRequest() == request) {
                if (response.requestSuc()) {
                    if (callback != null) {
                        // Passes the result's efftime as effTime and leaves the code and
                        // description null.
                        callback.onSuccess(null, null, ((OrderAndSetRingResult) response).efftime, logTag
                                + "|0元订购成功");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(((OrderAndSetRingResult) response).retcode,
                                ((OrderAndSetRingResult) response).retdesc, false, logTag + "|0元订购失败");
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(null, null, flag == 1, logTag + "|0元订购失败");
            }
        }
    }

    @Override
    public final void onSuccess(String returnCode, String returnDesc, String effTime, String tag) {
        sendOrder();
    }

    @Override
    public final void onFailure(String returnCode, String returnDesc, boolean refreshEnabled,
                                final String tag) {
        // A parent failure is passed on with this task's suffix; no request is sent and the
        // loading view is not touched here.
        if (callback != null) {
            callback.onFailure(returnCode, returnDesc, refreshEnabled, tag + "|0元订购失败");
        }
    }
}
