/*
 * Presenter for pay type "3". It reuses the whole order, query and retry flow of BasePayPresenter,
 * and its onOrderReady does nothing once an unpaid order is usable.
 */
package com.iflytek.pay;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.smartcall.detail.model.MVOrderInfo;

public final class BalancePayPresenter extends BasePayPresenter {

    public BalancePayPresenter(FragmentActivity activity, PayListener listener) {
        super(activity, listener);
    }

    @Override
    public final void onOrderReady(MVOrderInfo orderInfo) {

    }

    @Override
    public final String getPayType() {
        return "3";
    }

}
