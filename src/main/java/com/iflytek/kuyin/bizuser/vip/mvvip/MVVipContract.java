package com.iflytek.kuyin.bizuser.vip.mvvip;

import com.iflytek.lib.view.IBasePresenter;
import com.iflytek.lib.view.IBaseView;

/**
 * Pairs the MV (video ring) VIP view with its presenter.
 */
public class MVVipContract {
    /**
     * 视频会员View
     */
    public interface IMVVipView extends IBaseView {
        /**
         * Shows the card from the MV VIP state in UserBizInfo, querying it first when unknown.
         */
        void displayMVBizInfo();

        void showMVVipView();

        void showNotMVVipView();

        /**
         * The MV VIP state has been queried again (after opening or unsubscribing).
         */
        void showMVVIPStatusChangeView();
    }

    /**
     * 视频会员Presenter
     */
    public interface IMVVipPresenter extends IBasePresenter {
        void requestMVVipStatus();

        void openMVVip();

        void unSubscribeMVVip(String usid, String phone);
    }
}
