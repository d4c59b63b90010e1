package com.iflytek.kuyin.bizuser.vip.ringchargevip;

import com.iflytek.lib.view.IBasePresenter;
import com.iflytek.lib.view.IBaseView;

/**
 * Pairs the ringback-tone privilege view with its presenter. The view shows waiting dialogs,
 * toasts and status outcomes and can ask for phone binding; the presenter opens the privilege and
 * requests its status.
 */
public class ChargeRingVipContract {
    /**
     * 彩铃特权View
     */
    public interface IChargeRingVipView extends IBaseView {
        void displayChargeRingVipInfo();

        void showChargeRingVipView();

        void showNotChargeRingVipView();

        void showChargeRingVipStatusChangeView();

        void loginBindPhone();
    }

    /**
     * 彩铃特权Presenter
     */
    public interface IChargeRingVipPresenter extends IBasePresenter {
        void openChargeRingVip();

        void requestChargeRingVipStatus();
    }
}
