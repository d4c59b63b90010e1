package com.iflytek.kuyin.bizuser.vip.ringvip;

import com.iflytek.lib.view.IBasePresenter;
import com.iflytek.lib.view.IBaseView;

/**
 * Pairs the ring (personal colour ring, DIY) VIP view with its presenter.
 */
public class RingVipContract {
    /**
     * 铃声会员View
     */
    public interface IRingVipView extends IBaseView {
        /**
         * Shows the card from the DIY state in UserBizInfo, querying it first when unknown.
         */
        void displayRingBizInfo();

        void showRingVipView();

        void showNotRingVipView();

        /**
         * The DIY state has been queried again.
         */
        void showDiyVipStatusChangeView();
    }

    /**
     * 铃声会员Presenter
     */
    public interface IRingVipPresenter extends IBasePresenter {
        /**
         * @param type 查询类型
         * @param open 查询后为非会员时开通
         * @param sid  与开通统计关联的编号，可为null
         */
        void requestRingVipStatus(String type, boolean open, String sid);

        void unSubscribeRingVip(String phone);
    }
}
