/*
 * Opens the colour ring service for one phone number with a single POST request and reports the
 * outcome through its callback. It is always built without a parent, so it can only start a chain.
 * On success it records the ring status as "1" in OptAndRingStatusManager before notifying.
 */
package com.iflytek.business.task;

import android.content.Context;
import android.content.Intent;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.business.contract.BaseContract;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.protocol.orderbiz.OrderBizResult;
import com.iflytek.http.protocol.orderbiz.OrderBziParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;

public final class OrderColorRingTask extends BaseTask implements HttpListener{
    private String phone;

    private KuyinPostRequest request;



    public  OrderColorRingTask(final Context context, final BaseContract.BaseView loadingView, final String phoneNumber) {
        super(context, null, loadingView);
        this.phone = phoneNumber;
        foreground = false;
    }

    @Override
    public final void execute() {
        loadingView.onSuccess();
        OrderBziParams params = new OrderBziParams();
        KuyinReqParamsUtils.setCommonParams(params, context);
        params.phone = phone;
        String ndu = DeviceInfo.getInstance().uuid;
        request = new KuyinPostRequest(ndu, this, params);
        request.startRequest(context);
    }

    @Override
    public final void onActivityResult(int requestCode, Intent data) {
        if (parentTask != null) {
            parentTask.onActivityResult(requestCode, data);
        }
    }

    @Override
    public final void onRequestResponse(HttpResponse response, int flag) {
        if (flag == 0 && response != null) {
            if (response.getHttpRequest() == request) {
                // A user who already has the service counts as success even when the request
                // itself did not succeed.
                if (response.requestSuc() || ((OrderBizResult) response).isCRUser()) {
                    // The loading view is not hidden on this path; a chained ColorRingSyncTask
                    // hides it when its own response arrives.
                    OptAndRingStatusManager.getInstance().setCRingStatus("1");
                    if (callback != null) {
                        callback.onSuccess(null, null, null, logTag + "|接口开彩铃成功");
                    }
                } else {
                    loadingView.hideLoading();
                    if (callback != null) {
                        callback.onFailure(((BaseSmartCallResult) response).retcode,
                                ((BaseSmartCallResult) response).retdesc, false, logTag + "|接口开彩铃失败");
                    }
                }
            }
        } else {
            // With no usable reply, the callback gets an empty code and refreshEnabled true.
            loadingView.hideLoading();
            if (callback != null) {
                callback.onFailure("", null, true, logTag + "|接口开彩铃失败");
            }
        }
    }
}
