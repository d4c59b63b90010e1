package com.iflytek.kuyin.bizuser.vip.ringvip;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.QueryRingDiyHelper;
import com.iflytek.corebusiness.request.biz.QueryBizParams;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.http.protocol.DiyRingtoneRequest;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.unsubscribe.UnsubscribeProtocol;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.stat.ServerInfo;

/**
 * 铃声会员（个性彩铃DIY）逻辑：查询会员状态。开通（opendiyring，已是彩铃用户只开DIY，否则连同彩铃）
 * 与退订（d_diyring）发出请求，不成时提示原因，之后重新查询状态
 */
public class RingVipPresenterImpl implements RingVipContract.IRingVipPresenter, ProtocolCallbacks.ResponseListener {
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
                    mRingVipView.showWaitingDialog(null);
                    ProtocolCallbacks.build(new DiyRingtoneRequest(UserMgr.getInstance().getPhoneNumber(),
                            UserBizInfo.getInstance().isColorRingUser() ? 2 : 3, null, "vipcenter"), RingVipPresenterImpl.this).send();
                }
            }
        });
    }

    @Override
    public void unSubscribeRingVip(String phone) {
        mRingVipView.showWaitingDialog(null);
        ProtocolCallbacks.build(new UnsubscribeProtocol(phone), this).send();
    }

    /**
     * 开通或退订的回复
     */
    @Override
    public void onVolleyResponse(com.iflytek.http.protocol.BaseResult result, int requestCode, boolean failed, ServerInfo serverInfo) {
        if (mRingVipView == null || !mRingVipView.isViewAttached()) {
            return;
        }
        mRingVipView.dismissWaitingDialog();
        if (result == null || !result.requestSuccess()) {
            String desc = result != null ? result.getReturnDesc() : null;
            mRingVipView.toast(StringUtil.isNotEmpty(desc) ? desc : mContext.getString(R.string.lib_view_server_exception_retry_later));
        }
        requestRingVipStatus(QueryBizParams.QUERY_TYPE_RING_AND_DIY, false, null);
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
