/*
 * Sends one order request for an already-paid show and reports the outcome at most once. order
 * cancels any pending request, builds the buy params and starts a KuyinPostRequest with this
 * helper as listener. onRequestResponse accepts only the response of the current request, clears
 * the request and the callback, then calls back. cancel drops both, so a cancelled order never
 * reports.
 */
package com.iflytek.smartcall.detail.presenter;

import android.content.Context;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.smartcall.detail.model.buy;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;

/**
 * 已付费（ispay "1"）的来电秀直接下单设置，不经支付页：发 buy 请求，服务端按购买记录
 * 决定是否设置成功，结果原样交给回调。
 */
public final class SmartCallOrderHelper implements HttpListener
{
    public interface HelperCallback<T>
    {
        /** @param result 下单结果，请求失败时可为null */
        void onResult(T result, int nResultCode);
    }

    private KuyinPostRequest orderRequest;
    private HelperCallback callback;

    public void order(Context context, String scid, String ispay, String settype, String ressrc,
            HelperCallback callback)
    {
        // Drops the previous request and callback, so only the newest order's callback can fire.
        cancel();
        this.callback = callback;
        buy params = new buy();
        KuyinReqParamsUtils.setCommonParams(params, context);
        params.ip = MyApplication.getInstance().ip;
        params.scid = scid;
        params.ressrc = ressrc;
        params.settype = settype;
        // 不带支付方式：服务端按购买记录下单
        params.fee = "1";
        // The user id is added only when ressrc is "1", compared ignoring case.
        if ("1".equalsIgnoreCase(ressrc))
        {
            params.kyusid = SdkManager.getInstance().getUserId();
        }
        orderRequest = new KuyinPostRequest(DeviceInfo.getInstance().uuid, this, params);
        orderRequest.startRequest(context);
    }

    public void cancel()
    {
        if (null != orderRequest && !orderRequest.isCanceled())
        {
            orderRequest.cancelReq();
        }
        orderRequest = null;
        callback = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestResponse(HttpResponse response, int errorCode)
    {
        // A response to a replaced or cancelled request no longer matches orderRequest and is
        // ignored.
        if (null == orderRequest || response.getHttpRequest() != orderRequest)
        {
            return;
        }
        orderRequest = null;
        // The fields are cleared before the callback, so a callback that starts a new order keeps
        // that new request and callback.
        HelperCallback cb = callback;
        callback = null;
        if (null != cb)
        {
            // On errorCode 0 the raw response is passed; any other code passes null together with
            // the code.
            cb.onResult(0 == errorCode ? response : null, errorCode);
        }
    }
}
