/*
 * Places a purchase order over HTTP, polls its status on request, and routes each server answer to
 * a PayListener. Subclasses supply the payment step through onOrderReady and the paytype code
 * through getPayType. requestBuy fills the shared buy parameters and starts buyRequest. queryOrder
 * uses the stored orderInfo to start orderRequest. onRequestResponse tells the two replies apart
 * by comparing the response's request with these fields. One WaitDialog serves both requests: its
 * dialogId, 1 or 2, picks the buy or query retry dialog on timeout, and cancelling it cancels both
 * stored requests. The retry dialogs restart the matching request with the parameters already
 * stored.
 */
package com.iflytek.pay;

import android.content.Context;
import android.content.DialogInterface;
import androidx.fragment.app.FragmentActivity;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.WaitDialog;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.smartcall.detail.model.MVOrderInfo;
import com.iflytek.smartcall.detail.model.MVOrderInfoResult;
import com.iflytek.smartcall.detail.model.buy;
import com.iflytek.smartcall.detail.model.q_order;
import com.iflytek.smartcall.dialog.TwoSelectionDialog;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.sina.weibo.sdk.utils.NetworkHelper;

public abstract class BasePayPresenter implements DialogInterface.OnCancelListener, WaitDialog.TimeoutListener, HttpListener {
    /** 支付流程回调 */
    public interface PayListener {
        /** 订单状态变化或下单出错
         * @param result 订单信息
         * @param exCode 订单状态或错误码
         * */
        void onPayStateChanged(MVOrderInfoResult result, int exCode);

        /**
         * 支付前检验订单对应的本地参数是否有效
         *
         * @return true 订单对应的本地参数OK，可以支付
         */
        boolean isOrderUsable(MVOrderInfoResult result);

        /** 下单或查询结束，不再进行支付
         * @param result 订单信息
         * @param state 请求结果类型 */
        void onOrderFailed(MVOrderInfoResult result, int state);
    }

    protected FragmentActivity activity;
    protected PayListener listener;
    protected KuyinPostRequest buyRequest;
    protected KuyinPostRequest orderRequest;
    protected WaitDialog progressDialog;
    /**
     * Created once and then overwritten field by field on each requestBuy; the buy retry dialog
     * resends it as it stands.
     */
    protected buy buyParams;
    /**
     * Order from the last successful buy response; queryOrder does nothing while it is null.
     */
    protected MVOrderInfo orderInfo;
    /**
     * ressrc of the last requestBuy; "1" makes countBuy raise mvbuycnt instead of scbuycnt.
     */
    protected String resSource;

    protected boolean skipCount;    // 跳过购买次数统计

    public BasePayPresenter(FragmentActivity activity, PayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Hook for subclasses to refuse a purchase; the base version always allows it.
     */
    protected boolean isPayAvailable(Context context) {
        return true;
    }

    /**
     * 下单并支付
     *
     * @param skipCount 跳过购买次数统计
     */
    public void requestBuy(String scid, final String settype, String ressrc, boolean skipCount) {
        // When payment is unavailable, nothing is sent and no dialog is shown.
        if (!isPayAvailable(activity)) {
            return;
        }
        this.skipCount = skipCount;
        this.resSource = ressrc;
        // Because the object is reused, a field not set below keeps its value from an earlier
        // call, for example kyusid after a later call with ressrc other than "1".
        if (buyParams == null) {
            buyParams = new buy();
        }
        buyParams.ip = MyApplication.getInstance().ip;
        KuyinReqParamsUtils.setCommonParams(buyParams, activity);
        buyParams.scid = scid;
        buyParams.ressrc = ressrc;
        buyParams.settype = settype;
        buyParams.fee = "1";

        buyParams.paytype = getPayType();

        if ("1".equalsIgnoreCase(ressrc)) {
            buyParams.kyusid = SdkManager.getInstance().getUserId();
        }

        String contextStr = DeviceInfo.getInstance().uuid;

        // The presenter is the HttpListener, so the reply arrives in onRequestResponse and is
        // recognised by identity with this field.
        buyRequest = new KuyinPostRequest(contextStr, this, buyParams);
        buyRequest.startRequest(activity);


        // timeoutType 0 gives the dialog's default wait, and id 1 makes a timeout open the buy
        // retry dialog.
        showProgress(activity, 0, 1);
    }

    /**
     * Code sent as paytype in both the buy and the query request; BalancePayPresenter returns "3",
     * the same code PayPresenterFactory maps to it.
     */
    public abstract String getPayType();

    /**
     * Does nothing until a buy response has stored an order. The context parameter feeds the
     * common params and the dialog, while the request itself starts with the activity field.
     */
    protected final void queryOrder(Context activity) {
        if (orderInfo != null) {
            q_order uniParams = new q_order();
            KuyinReqParamsUtils.setCommonParams(uniParams, activity);

            String contextStr = DeviceInfo.getInstance().uuid;
            uniParams.orderid = orderInfo.orderid;
            uniParams.paytype = getPayType();
            orderRequest = new KuyinPostRequest(contextStr, this, uniParams);
            orderRequest.startRequest(this.activity);

            // A negative timeoutType means no wait limit, and id 2 marks the dialog as a query for
            // onTimeout.
            showProgress(activity, -1, 2);
        }
    }

    /**
     * Raises one local purchase counter in the shared config unless skipCount was set for the
     * current buy. resSource "1" counts toward mvbuycnt; anything else, including null, counts
     * toward scbuycnt. Nothing is counted when matrixUserBizInfo is null.
     */
    private void countBuy() {
        if (!skipCount) {
            ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
            if (configInfo.matrixUserBizInfo != null) {
                if (StringUtils.isNotBlank(resSource) && "1".equalsIgnoreCase(resSource)) {
                    configInfo.matrixUserBizInfo.mvbuycnt++;
                } else {
                    configInfo.matrixUserBizInfo.scbuycnt++;
                }
            }
        }
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    public void onPayStart() {}

    public void onPayEnd() {}

    /**
     * Handles replies to both requests. Type 0 goes down the result path; for either request,
     * types 1 and 2 only show a retry dialog.
     */
    @Override
    public void onRequestResponse(HttpResponse response, int type) {
        HttpRequest request = response.getHttpRequest();
        // Identity check: a reply to a request that a retry has since replaced matches neither
        // field and is dropped.
        if (request == buyRequest) {
            MVOrderInfoResult aor = (MVOrderInfoResult) response;


            // Closed before branching, so every outcome below runs with the wait dialog gone.
            dismissProgress();
            if (type == 0) {
                if (aor.requestSuc()) {
                    orderInfo = aor.data;
                    if (orderInfo == null) {//没有orderinfo 无法继续  ，直接退出
                        if (listener != null) {
                            listener.onOrderFailed(aor, type);
                        }
                        // When no order came back, the purchase is counted only for users who are
                        // not MV members.
                        boolean isMvm = OptAndRingStatusManager.getInstance().isMvMember();
                        if (!isMvm) {
                            countBuy();
                        }
                    } else {
                        if (orderInfo.state == 1) {//未支付
                            if (listener != null) {
                                if (listener.isOrderUsable(aor)) { // 订单可用
                                    onOrderReady(orderInfo);
                                } else { // 订单中的商品在客户端不可用，不需要支付了
                                    LogUtils.log("BasePayPresenter", "onBuyResponse: 订单信息不能使用 不需要支付了");
                                }
                            } else {
                                // With no listener there is no usability check, and the order goes
                                // straight to payment.
                                onOrderReady(orderInfo);
                            }
                        } else if (orderInfo.state == 2) {
                            if (listener != null) {
                                listener.onOrderFailed(aor, type);
                            }

                            countBuy();
                        } else if (orderInfo.state == 3 ||
                                orderInfo.state == 4) {
                            // States 3 and 4 reach onPayStateChanged with the state itself as the
                            // code; any other state gets no callback.
                            if (listener != null) {
                                if (orderInfo.state == 3 ||
                                        orderInfo.state == 4) {
                                    listener.onPayStateChanged(aor, aor.data.state);
                                }
                            }

                        }
                    }
                } else {
                    // Failed result: retcode 4044 or 4035 ends the order, and 4038 is reported as
                    // code 4038. Any other retcode shows the buy retry dialog and reports a state
                    // code.
                    if ("4044".equals(aor.retcode) || "4035".equals(aor.retcode)) {
                        if (listener != null) {
                            listener.onOrderFailed(aor, type);
                        }
                    } else if ("4038".equals(aor.retcode)) {
                        if (listener != null) {
                            listener.onPayStateChanged(aor, 4038);
                        }
                    } else {
                        showBuyRetryDialog("哎呀，系统开小差去了，订单暂时无法支付。");
                        if (listener != null) {
                            // orderInfo is not assigned in this branch, so it still holds the
                            // order from an earlier response, or is null, which gives -1.
                            listener.onPayStateChanged(aor, orderInfo == null ? -1 : orderInfo.state);
                        }
                    }

                }
            } else if (2 == type) {
                showBuyRetryDialog("哎呀，系统开小差去了，订单暂时无法支付。");
            } else if (1 == type) {
                // Transport failure of type 1 picks the network message only when no network is
                // available.
                if (NetworkHelper.isNetworkAvailable(activity)) {
                    showBuyRetryDialog("哎呀，系统开小差去了，订单暂时无法支付。");
                } else {
                    showBuyRetryDialog("网络异常，请检查网络后重试");
                }
            }
        } else if (request == orderRequest) {
            LogUtils.log("BasePayPresenter", "onRequestResponse: request == orderRequest");
            BaseSmartCallResult baseSmartCallResult = (BaseSmartCallResult) response;
            dismissProgress();
            if (type == 0) {
                // The query reply is read as an MVOrderInfoResult, the same type as the buy reply.
                MVOrderInfoResult aor = (MVOrderInfoResult) baseSmartCallResult;
                if (aor.data != null) {
                    // Only state 2 ends polling; any other state, or a reply with no order, offers
                    // another query.
                    if (aor.data.state == 2) {
                        if (listener != null) {
                            // Unlike the buy path, the purchase is counted here only when a
                            // listener is set.
                            listener.onOrderFailed(aor, type);
                            countBuy();
                        }
                    } else {
                        showQueryRetryDialog("系统暂未获得支付结果，是否立即重试");
                    }
                } else {
                    showQueryRetryDialog("系统暂未获得支付结果，是否立即重试");
                }
            } else if (2 == type) {
                showQueryRetryDialog("系统暂未获得支付结果，是否立即重试");
            } else if (1 == type) {
                showQueryRetryDialog("系统暂未获得支付结果，是否立即重试");
            }
        }
    }

    /**
     * 订单可以支付时调用
     */
    public abstract void onOrderReady(MVOrderInfo orderInfo);

    /**
     * Cancelling the shared wait dialog cancels both stored requests, whichever of them is still
     * pending.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (buyRequest != null) {
            buyRequest.cancel();
        }

        if (orderRequest != null) {
            orderRequest.cancel();
        }
    }

    /**
     * type is the dialogId given to showProgress: 1 offers a new buy, 2 a new query, and any other
     * id does nothing.
     */
    @Override
    public void onTimeout(WaitDialog dialog, int type) {
        switch (type) {
            case 1:
                showBuyRetryDialog("下单失败了");
                break;

            case 2:
                showQueryRetryDialog("查询订单状态超时了");
                break;
        }
    }

    /**
     * The second button reruns queryOrder for the stored order; the first button has no action.
     */
    private void showQueryRetryDialog(String msg) {
        TwoSelectionDialog.show(activity, msg, "取消", "立即重试",
                new TwoSelectionDialog.OnSelectionListener() {

                    @Override
                    public final void onFirstSelected(TwoSelectionDialog mNetDialog) {

                    }

                    @Override
                    public final void onSecondSelected(TwoSelectionDialog mNetDialog) {
                        queryOrder(activity);

                    }
                });

    }

    private void showBuyRetryDialog(String msg) {
        TwoSelectionDialog.show(activity, msg, "取消", "立即重试",
                new TwoSelectionDialog.OnSelectionListener() {

                    @Override
                    public final void onFirstSelected(TwoSelectionDialog mNetDialog) {

                    }

                    @Override
                    public final void onSecondSelected(TwoSelectionDialog mNetDialog) {
                        // A new request object carries the same buyParams. Replacing buyRequest
                        // makes onRequestResponse ignore late replies to the old one.
                        String key = DeviceInfo.getInstance().uuid;
                        buyRequest = new KuyinPostRequest(key, BasePayPresenter.this, buyParams);
                        buyRequest.startRequest(activity);
                        // Unlike the first attempt in requestBuy, the retry waits with no limit.
                        showProgress(activity, -1, 1);
                    }
                });
    }


    /**
     * A dialog already showing is reused: only the id handed to onTimeout (timeout) and cancelable
     * are set again, and the wait time (timeoutType: 0 default, negative none) keeps its first value.
     */
    protected final void showProgress(
            Context context,
            int timeoutType,
            int timeout) {
        // Reusing a showing dialog keeps a single dialog on screen when a retry starts during a
        // wait.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.reset();
            progressDialog.dialogId = timeout;
            progressDialog.setCancelable(true);
        } else {
            dismissProgress();

            progressDialog = new WaitDialog(context);
            progressDialog.dialogId = timeout;
            progressDialog.setCancelable(true);
            progressDialog.setTimeout(timeoutType);
            // The presenter listens for cancel and timeout, so closing the dialog leads to
            // onCancel and an expired wait leads to onTimeout.
            progressDialog.setOnCancelListener(this);
            progressDialog.timeoutListener = this;
            progressDialog.show();
        }
    }

    /**
     * The field is cleared only when a dialog was showing; a dialog that is already hidden stays
     * referenced.
     */
    protected final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
