/*
 * Maps a pay type code to its presenter: "0" WxPay, "1" AlipayPresenter, "2" MQPay, "3"
 * BalancePayPresenter. Any other code, including null, is logged and returns null, so callers must
 * check the result.
 */
package com.iflytek.pay;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.utility.LogUtils;

public final class PayPresenterFactory {

    public static BasePayPresenter create(FragmentActivity activity, String payType, BasePayPresenter.PayListener listener) {
        BasePayPresenter presenter = null;
        if ("0".equals(payType)) { // 微信
            presenter = new WxPay(activity, listener);
        } else if ("1".equals(payType)) { // 支付宝
            presenter = new AlipayPresenter(activity, listener);
        } else if ("2".equals(payType)) {
            presenter = new MQPay(activity, listener);
        } else if ("3".equals(payType)) {
            presenter = new BalancePayPresenter(activity, listener);
        } else {
            LogUtils.log("PayPresenterFactory", "createPayPresenter: you post a wrong type!!!");
        }
        return presenter;
    }
}
