/*
 * Pays an order through the mobile QQ wallet and learns the outcome from a local broadcast. The
 * constructor registers PayReceiver. requestBuy first checks that mobile QQ is installed and
 * supports pay; when MyApplication.getInstance().s is empty, it fetches a value for it with a
 * Volley request and saves the order arguments so the response listener can re-enter requestBuy.
 * onOrderReady fills a PayApi from the order and launches it, setting paying. The receiver clears
 * paying and then queries, reports or offers a retry; onPayStart asks the user to confirm if no
 * broadcast cleared paying. onPayEnd unregisters the receiver.
 */
package com.iflytek.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.config.AppConfig;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.detail.model.MVOrderInfo;
import com.iflytek.smartcall.dialog.TwoSelectionDialog;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * qq手机支付的Presenter
 */
public final class MQPay extends BasePayPresenter {

    // qq手机支付的appid
    private final String appId;

    /**
     * Incremented on each launch, so every PayApi from this instance gets a distinct serialNumber:
     * "0" first, then "1", and so on.
     */
    private int serialCounter = 0;

    /**
     * Set only after execApi succeeds, and cleared by PayReceiver or onPayStart; it decides
     * whether onPayStart shows the confirmation dialog.
     */
    private boolean paying = false;

    /**
     * Set to null by onPayEnd, and nothing here registers it again, so later broadcasts are not
     * received by this instance.
     */
    private PayReceiver payReceiver;

    /**
     * Kept so onCancel can cancel the pending IP request.
     */
    private com.android.volley.toolbox.StringRequest volleyRequest;

    public MQPay(FragmentActivity activity, PayListener payListener) {
        super(activity, payListener);
        // Used for OpenApiFactory, PayApi.appId and the callback scheme.
        appId = activity.getString(R.string.tencent_open_platform_app_id);
        payReceiver = new PayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_mq_pay_result");
        // Listens only on the app's LocalBroadcastManager for the action PayReceiver checks.
        LocalBroadcastManager.getInstance(activity).registerReceiver(payReceiver, intentFilter);
    }

    /**
     * The four pending fields hold the latest requestBuy arguments while the IP request is in
     * flight; a second call before the response overwrites them.
     */
    private String pendingOrderId;

    private String pendingOrderSign;

    private String pendingOrderExtra;

    private boolean pendingOrderFlag;

    /**
     * 重写父类请求订单方法,以获取ip
     */
    @Override
    public final void requestBuy(String id, String sign, String extra, boolean free) {
        // When QQ is missing or cannot pay, isPayAvailable has already shown a toast and nothing
        // else happens.
        if (isPayAvailable(activity)) {
            // If MyApplication.getInstance().s is empty, fetch the IP first. The listener stores it and
            // calls requestBuy again, which then takes the super path.
            if (TextUtils.isEmpty(MyApplication.getInstance().s)) {
                pendingOrderId = id;
                pendingOrderSign = sign;
                pendingOrderExtra = extra;
                pendingOrderFlag = free;

                LogUtils.d("MQPayPresenter", "requestOrderInfo: \u5f00\u59cb\u8bf7\u6c42ip");
                volleyRequest = new com.android.volley.toolbox.StringRequest(AppConfig.QQ_PAY_IP_URL, orderInfoListener, errorListener);
                RequestManager.addRequest(volleyRequest);
                // The 3 passed here is the flag value onTimeout checks before it shows the QQ
                // wallet toast.
                showProgress(activity, 0, 3);
            } else{
                super.requestBuy(id, sign, extra, free);
            }
        }
    }

    @Override
    protected final boolean isPayAvailable(Context context) {
        IOpenApi mqOpenApi = OpenApiFactory.getInstance(context, appId);
        boolean isAvailable = false;

        // The install check comes first, so a missing app never reaches the API support check.
        if (!mqOpenApi.isMobileQQInstalled()) {
            // 检查有无安装手机QQ
            Toast.makeText(context, R.string.not_install_mq, Toast.LENGTH_SHORT).show();
        } else if (!mqOpenApi.isMobileQQSupportApi("pay")) {
            // 检查手机qq的版本是否支持支付
            Toast.makeText(context, R.string.mq_not_support_pay, Toast.LENGTH_SHORT).show();

        } else {
            isAvailable = true;
        }
        return isAvailable;

    }

    /**
     * 订单信息已经取得,购买
     */
    @Override
    public final void onOrderReady(MVOrderInfo orderInfo) {
        IOpenApi mqOpenApi = OpenApiFactory.getInstance(activity, appId);
        PayApi api = new PayApi();
        api.appId = appId;
        // Post-increment: the first launch sends "0" and leaves the counter at 1.
        api.serialNumber = String.valueOf(serialCounter++);
        // With a hypothetical appId "123" the scheme is "qwallet123".
        api.callbackScheme = "qwallet" + appId;
        api.tokenId = orderInfo.prepayid;
        // A null or empty pubacc becomes "".
        api.pubAcc = TextUtils.isEmpty(orderInfo.pubacc) ? "" : orderInfo.pubacc;
        api.pubAccHint = "";
        api.nonce = orderInfo.noncestr;
        // Long.valueOf throws NumberFormatException when timestamp is null or not a decimal
        // integer, so such an order stops here, before checkParams.
        api.timeStamp = Long.valueOf(orderInfo.timestamp);
        api.bargainorId = orderInfo.partnerid;
        api.sig = orderInfo.sign;
        api.sigType = orderInfo.signtype;

        LogUtils.d("MQPayPresenter", "startPay: appid:" + api.appId + " bargainorid:" + api.bargainorId);

        // If the filled PayApi fails checkParams, the user is told to pick another method and
        // paying stays false.
        if (api.checkParams()) {
            // A failed launch is only logged; paying stays false, so onPayStart shows no dialog.
            if (!mqOpenApi.execApi(api)) {
                LogUtils.d("MQPayPresenter", "startPay: \u542f\u52a8\u652f\u4ed8\u5931\u8d25");
            } else {
                paying = true;
            }
        } else {
            Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25,\u8bf7\u4f7f\u7528\u5176\u4ed6\u65b9\u5f0f\u652f\u4ed8", Toast.LENGTH_SHORT).show();
            LogUtils.d("MQPayPresenter", "startPay: \u53c2\u6570\u9519\u8bef \u652f\u4ed8\u5931\u8d25");
        }
    }

    /**
     * Relaunches the stored orderInfo with a new serial number and does nothing while it is null.
     */
    public final void countBuy() {
        if (orderInfo != null) {
            onOrderReady(orderInfo);
        }
    }

    @Override
    public final String getPayType() {
        return "2";
    }

    @Override
    public final void onPayStart() {
        // 手机qq支付若不回调，则弹出确认
        if (paying) {
            // Runs if no result broadcast has cleared paying. The second button queries the order; the
            // first does nothing.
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
            // Cleared so the dialog appears at most once per launched payment.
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

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling the Volley request keeps its listeners from running, so requestBuy is not
        // re-entered after the user cancels.
        super.onCancel(dialog);
        if (volleyRequest != null){
            volleyRequest.cancel();
        }
    }

    @Override
    public final void onTimeout(WaitDialog dialog, int flag) {
        // Flag 3 matches the value requestBuy passes to showProgress for the IP request.
        super.onTimeout(dialog, flag);
        if (flag == 3){
            Toast.makeText(activity, "QQ\u94b1\u5305\u652f\u4ed8\u6682\u4e0d\u53ef\u7528,\u8bd5\u8bd5\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f\u5427", Toast.LENGTH_SHORT).show();
        }
    }

    private Response.Listener<String> orderInfoListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // Only a non-empty response that StringUtils.isIpAddress accepts is stored; anything
            // else ends the attempt.
            if (!TextUtils.isEmpty(s) && StringUtils.isIpAddress(s)) {
                // 请求到用户ip，继续请求订单
                MyApplication.getInstance().s = s;
                // Re-entry runs isPayAvailable again before it takes the super path.
                requestBuy(pendingOrderId, pendingOrderSign, pendingOrderExtra, pendingOrderFlag);
            } else {
                // On this path the progress from requestBuy is dismissed here; the success path
                // leaves it to the re-entered requestBuy.
                dismissProgress();
                Toast.makeText(activity, "QQ\u94b1\u5305\u652f\u4ed8\u6682\u4e0d\u53ef\u7528,\u8bd5\u8bd5\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f\u5427", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {


        @Override
        public void onErrorResponse(VolleyError error) {
            // Network or server errors end the attempt the same way an unusable response does.
            dismissProgress();
            Toast.makeText(activity, "QQ\u94b1\u5305\u652f\u4ed8\u6682\u4e0d\u53ef\u7528,\u8bd5\u8bd5\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f\u5427", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 接收qq支付结果回调的广播
     */
    public class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra reads as 0, which the switch handles like case 0 and queries the
            // order.
            int code = intent.getIntExtra("extra_mq_pay_ret_code", 0);
            LogUtils.d("MQPayPresenter", "onReceive: " + action + " code:" + code);
            if ("action_mq_pay_result".equals(action)) {
                // Cleared before the switch so onPayStart does not also ask for confirmation after
                // a real result.
                paying = false;
                switch (code) {
                    case 0:
                        // 支付成功，去请求服务器，查看支付结果
                        queryOrder(activity);

                        break;
                    case -1:
                        // 支付中途取消了支付
                        Toast.makeText(activity, "\u652f\u4ed8\u672a\u5b8c\u6210", Toast.LENGTH_LONG).show();
                        break;
                    // Every code except 0 and -1 lands here; retry relaunches through countBuy
                    // with the next serial number.
                    default:
                        // 支付出错了
                        TwoSelectionDialog.show(activity,
                                "QQ\u94b1\u5305\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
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
                }
            }
        }
    }
}
