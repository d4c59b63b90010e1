/*
 * Submits a purchase record for a smart-call item as a POST request and reports the start and the
 * outcome through an OrderCallback. submitBuyRecord cancels any buy request still in flight, fills
 * a d_buyrecord with the common parameters, scid, the logged-in matrix user id and ressrc, then
 * calls onStart and starts the request. The reply comes back to onRequestResponse, which matches
 * it by reference against the stored request objects and passes a success flag, the server's
 * retdesc and the ressrc remembered at submit time. cancel drops both requests.
 */
package com.iflytek.smartcall.detail.presenter;

import android.content.Context;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.smartcall.detail.model.d_buyrecord;
import com.iflytek.smartcall.detail.model.d_diyrecord;
import com.iflytek.ui.SdkManager;

/**
 * 购买记录
 *
 */
public final class BuyRecordPresenter implements HttpListener
{

    /**
     * Kept so a reply can be matched by reference and so a newer submit can cancel this one.
     */
    private KuyinPostRequest<d_buyrecord> buyRecordRequest;
    public KuyinPostRequest<d_diyrecord> diyRecordRequest;
    /**
     * Echoed back in every result, so a second submit overwrites the value reported for an earlier
     * one.
     */
    private String ressrc;
    public OrderCallback callback;

    public final void submitBuyRecord(Context context, String scid, String ressrc, OrderCallback callback)
    {
        // Only one buy request is live at a time; once it is replaced, a late reply to the old
        // request no longer matches buyRecordRequest and is dropped.
        if (null != buyRecordRequest)
        {
            buyRecordRequest.cancel();
            buyRecordRequest = null;
        }

        this.callback = callback;
        d_buyrecord a_buyRecord = new d_buyrecord();
        KuyinReqParamsUtils.setCommonParams(a_buyRecord, context);
        a_buyRecord.scid = scid;
        a_buyRecord.usid = SdkManager.getInstance().getConfigInfo().matrixUser.userid;
        a_buyRecord.ressrc = ressrc;
        this.ressrc = ressrc;
        String deviceId = DeviceInfo.getInstance().uuid;
        buyRecordRequest = new KuyinPostRequest<d_buyrecord>(deviceId, this, a_buyRecord);
        // onStart fires before the request starts, so the caller sees it before any result.
        if (null != callback)
        {
            callback.onStart();
        }
        buyRecordRequest.startRequest(context);
    }

    @Override
    public final void onRequestResponse(HttpResponse response, int errorCode)
    {
        if (null == response)
        {
            return;
        }
        // Compared by identity, so replies to cancelled or replaced requests match neither branch
        // and produce no callback.
        if (buyRecordRequest == response.getHttpRequest())
        {
            // A nonzero transport code and a server-side failure are reported the same way:
            // success false with the server's retdesc.
            if (errorCode != 0 || !response.requestSuc())
            {
                if (null != callback)
                {
                    // The response is cast to BaseSmartCallResult only to read retdesc.
                    BaseSmartCallResult result = (BaseSmartCallResult) response;
                    callback.onOrderResult(ressrc, false, result.retdesc);
                }
                return;
            }

            if (null != callback)
            {
                BaseSmartCallResult result = (BaseSmartCallResult) response;
                callback.onOrderResult(ressrc, true, result.retdesc);
            }
        } else if (diyRecordRequest == response.getHttpRequest())
        {
            if (errorCode != 0 || !response.requestSuc())
            {
                if (null != callback)
                {
                    BaseSmartCallResult result = (BaseSmartCallResult) response;
                    callback.onOrderResult(ressrc, false, result.retdesc);
                }
                return;
            }
            if (null != callback)
            {
                BaseSmartCallResult result = (BaseSmartCallResult) response;
                callback.onOrderResult(ressrc, true, result.retdesc);
            }
        }
    }
    
    public final void cancel()
    {
        if (null != buyRecordRequest)
        {
            buyRecordRequest.cancel();
            buyRecordRequest = null;
        }
        if (null != diyRecordRequest)
        {
            diyRecordRequest.cancel();
            diyRecordRequest = null;
        }
    }

    /**
     * 购买状态回调
     *
     */
    public interface OrderCallback
    {
        /**
         * 开始购买
         */
        void onStart();

        /**
         * 购买结果回调
         */
        void onOrderResult(String ressrc, boolean success, String msg);
    }
}
