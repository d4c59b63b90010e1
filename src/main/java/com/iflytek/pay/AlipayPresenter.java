/*
 * Pays an order with Alipay and turns the SDK's result status into the next step. onOrderReady
 * calls PayTask.pay on a worker through AsyncTaskUtils, then posts the raw result string to the
 * main looper, where PayResult extracts resultStatus. Some statuses hand off to the inherited
 * queryOrder, one status offers a retry dialog that calls countBuy, and the rest show toasts. The
 * result comes back as pay's return value, so onPayStart has nothing to do.
 */
package com.iflytek.pay;

import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.utils.AsyncTaskUtils;
import com.iflytek.smartcall.detail.model.MVOrderInfo;
import com.iflytek.smartcall.dialog.TwoSelectionDialog;

public final class AlipayPresenter extends BasePayPresenter {

    /**
     * Bound to the main looper so the worker can hand the result back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public AlipayPresenter(FragmentActivity activity, PayListener payListener) {
        super(activity, payListener);
    }

    @Override
    public final void onOrderReady(final MVOrderInfo info) {
        // The pay call runs off the main thread; only the posted Runnable touches toasts and
        // dialogs.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                final String result = alipay.pay(info.orderstr, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus from the parsed result is used below.
                        PayResult resultObj = new PayResult(result);

                        String resultStatus = resultObj.resultStatus;

                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")
                                || TextUtils.equals(resultStatus, "6004")) {
                            queryOrder(activity);
                        } else if (TextUtils.equals(resultStatus, "4000")) {

                            // 支付失败 可重新支付
                            TwoSelectionDialog
                                    .show(activity,
                                            "\u652f\u4ed8\u5b9d\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
                                            "\u53d6\u6d88",
                                            "\u91cd\u8bd5",
                                            new TwoSelectionDialog.OnSelectionListener() {

                                                @Override
                                                public void onSecondSelected(TwoSelectionDialog dialog) {
                                                    // Retry repeats the payment with the stored
                                                    // orderInfo.
                                                    countBuy();
                                                }

                                                @Override
                                                public void onFirstSelected(TwoSelectionDialog dialog) {
                                                }
                                            });
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // "用户中途取消";
                            Toast.makeText(activity, "\u652f\u4ed8\u672a\u5b8c\u6210", Toast.LENGTH_LONG).show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            // "网络连接出错"
                            Toast.makeText(activity, R.string.player_controller_network_tip, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            // This status also goes to the server-side query.
                            queryOrder(activity);
                        } else {
                            // 其它已经失败
                            Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Re-runs onOrderReady with the inherited orderInfo field and does nothing while that field is
     * null.
     */
    public final void countBuy() {
        if (orderInfo != null) {
            onOrderReady(orderInfo);
        }
    }

    @Override
    public final String getPayType() {
        // Payment type code for this presenter; MQPay returns "2" and WxPay "0".
        return "1";
    }

    @Override
    public final void onPayStart() {

    }


}
