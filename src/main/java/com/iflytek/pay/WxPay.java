/*
 * Pays an order through WeChat and receives the result as a local broadcast. The constructor
 * registers PayReceiver. onOrderReady registers it again if onPayEnd removed it, then fills a
 * PayReq from the order, sends it and sets paying. The receiver clears paying and, by result code,
 * queries the order, shows a toast or offers a retry through countBuy; onPayStart shows a
 * confirmation dialog while paying is still set.
 */
package com.iflytek.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.detail.model.MVOrderInfo;
import com.iflytek.smartcall.dialog.TwoSelectionDialog;
import com.iflytek.utility.LogUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public final class WxPay extends BasePayPresenter {

    /**
     * Set after every send, whatever sendReq returns; cleared by PayReceiver or onPayStart.
     */
    private boolean paying = false;

    /**
     * Null after onPayEnd until onOrderReady creates a new one.
     */
    private PayReceiver payReceiver;

    public WxPay(FragmentActivity activity, PayListener payListener) {
        super(activity, payListener);
        registerPayReceiver();
    }

    /**
     * Called only from the constructor and, when payReceiver is null, from onOrderReady, so this
     * instance has at most one registered receiver.
     */
    private void registerPayReceiver() {
        payReceiver = new PayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_pay_result.action");
        LocalBroadcastManager.getInstance(activity).registerReceiver(payReceiver, intentFilter);
    }

    @Override
    protected final boolean isPayAvailable(Context context) {
        String appId = context.getString(R.string.share_WEIXIN_APP_ID);
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        boolean result = wxapi.isWXAppInstalled();
        // Unlike MQPay, only installation is checked here, not whether the installed version
        // supports pay.
        if (!result) {
            Toast.makeText(context, R.string.not_install_wx, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    @Override
    public final void onOrderReady(MVOrderInfo orderInfo) {
        // Re-registering lets a payment started after onPayEnd still receive its result broadcast.
        if (payReceiver == null) {
            registerPayReceiver();
        }
        String appId = activity.getString(R.string.share_WEIXIN_APP_ID);
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, appId, true);

        // The app is registered before every send, using the same appId as the request.
        wxapi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = orderInfo.partnerid;
        req.prepayId = orderInfo.prepayid;
        // The order's pkg field fills PayReq.packageValue.
        req.packageValue = orderInfo.pkg;
        req.nonceStr = orderInfo.noncestr;
        req.timeStamp = orderInfo.timestamp;
        req.sign = orderInfo.sign;

        wxapi.sendReq(req);
        // Set without checking sendReq's return value, so any send can lead to the confirmation
        // dialog.
        paying = true;
    }

    /**
     * Resends the stored orderInfo, re-registering the receiver if needed, and does nothing while
     * orderInfo is null.
     */
    public final void countBuy() {
        if (orderInfo != null) {
            onOrderReady(orderInfo);
        }
    }

    @Override
    public final String getPayType() {
        // Payment type code for this presenter; AlipayPresenter returns "1" and MQPay "2".
        return "0";
    }

    @Override
    public final void onPayStart() {
        // 微信支付若不回调，则弹出确认
        if (paying) {
            // Runs only if paying is still set. The second button queries the order; the first does nothing.
            TwoSelectionDialog.show(activity,
                    "\u7cfb\u7edf\u6b63\u5728\u8bf7\u6c42\u652f\u4ed8\u7ed3\u679c\uff0c\u786e\u8ba4\u5df2\u5b8c\u6210\u652f\u4ed8\uff1f",
                    "\u672a\u5b8c\u6210",
                    "\u786e\u8ba4\u5b8c\u6210",
                    new TwoSelectionDialog.OnSelectionListener() {

                        @Override
                        public void onSecondSelected(TwoSelectionDialog dialog) {
                            queryOrder(activity);
                        }

                        @Override
                        public void onFirstSelected(TwoSelectionDialog dialog) {
                        }
                    });
            // Cleared so the dialog appears at most once per send.
            paying = false;
        }
    }

    @Override
    public final void onPayEnd() {
        // A second call finds the receiver null and skips unregistering.
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(payReceiver);
        }
        payReceiver = null;
    }

    /**
     * 接收微信支付结果回调的广播接收器
     */
    public class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("WxPay", "onReceive: " + action);
            if ("wx_pay_result.action".equals(action)) {
                // Cleared before handling the code so onPayStart does not also ask for
                // confirmation.
                paying = false;
                // A missing extra reads as 0 and is handled like case 0, which queries the order.
                int resultCode = intent.getIntExtra("wxpay_result_code", 0);
                switch (resultCode) {
                    case 0:
                        // 支付成功，去请求服务器，查看支付结果
                        queryOrder(activity);
                        break;
                    case -2:
                        // 支付中途取消了支付
                        Toast.makeText(activity, "\u652f\u4ed8\u672a\u5b8c\u6210", Toast.LENGTH_LONG)
                                .show();
                        break;
                    case -1:
                        // 支付出错了
                        TwoSelectionDialog
                                .show(activity,
                                        "\u5fae\u4fe1\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
                                        "\u53d6\u6d88",
                                        "\u91cd\u8bd5",
                                        new TwoSelectionDialog.OnSelectionListener() {

                                            @Override
                                            public void onSecondSelected(TwoSelectionDialog dialog) {
                                                countBuy();
                                            }

                                            @Override
                                            public void onFirstSelected(TwoSelectionDialog dialog) {
                                            }
                                        });
                        break;
                    // Any other code is ignored apart from clearing paying.
                    default:
                        break;
                }
            }
        }
    }

}
