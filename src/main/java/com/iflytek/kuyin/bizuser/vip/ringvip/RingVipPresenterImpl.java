package com.iflytek.kuyin.bizuser.vip.ringvip;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.helper.QueryRingDiyHelper;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 铃声会员（个性彩铃DIY）逻辑：查询会员状态。开通与退订走运营商的订购服务，本机没有该服务：
 * 查询后仍为非会员时提示不可开通，状态不变
 */
public class RingVipPresenterImpl implements RingVipContract.IRingVipPresenter {
    public Context mContext;
    public RingVipContract.IRingVipView mRingVipView;
    public StatsEntryInfo mEntryInfo;

    public RingVipPresenterImpl(Context context, RingVipContract.IRingVipView view) {
        mContext = context;
        mRingVipView = view;
    }

    public void setStatInfo(StatsEntryInfo entryInfo) {
        mEntryInfo = entryInfo;
    }

    @Override
    public void requestRingVipStatus(String type, final boolean open, String sid) {
        if (open) {
            mRingVipView.showWaitingDialog(null);
        }
        QueryRingDiyHelper.getInstance().start(mContext, type, new OnRequestListener<BaseResult>() {
            @Override
            public void onRequestFailed(int errCode, String errMsg) {
                if (mRingVipView == null || !mRingVipView.isViewAttached()) {
                    return;
                }
                mRingVipView.dismissWaitingDialog();
                if (errCode == -2) {
                    mRingVipView.toast(R.string.lib_view_network_exception_retry_later);
                } else if (errCode == -1) {
                    mRingVipView.toast(R.string.lib_view_network_timeout_retry_later);
                } else {
                    mRingVipView.toast(R.string.lib_view_server_exception_retry_later);
                }
            }

            @Override
            public void onResponse(BaseResult result) {
                if (mRingVipView == null || !mRingVipView.isViewAttached()) {
                    return;
                }
                mRingVipView.dismissWaitingDialog();
                if (result == null || !result.requestSuccess()) {
                    mRingVipView.toast(R.string.lib_view_server_exception_retry_later);
                    return;
                }
                mRingVipView.showDiyVipStatusChangeView();
                mRingVipView.displayRingBizInfo();
                if (open && !UserBizInfo.getInstance().isDiyUser()) {
                    mRingVipView.toast(R.string.biz_user_vip_service_unavailable);
                }
            }
        });
    }

    @Override
    public void unSubscribeRingVip(String phone) {
        mRingVipView.toast(R.string.biz_user_vip_service_unavailable);
    }

    /**
     * The view asks for the state itself (displayRingBizInfo).
     */
    @Override
    public void loadData() {
    }

    @Override
    public void cancelRequest() {
        QueryRingDiyHelper.getInstance().cancel();
    }

    @Override
    public void destroy() {
        cancelRequest();
        mRingVipView = null;
    }
}
