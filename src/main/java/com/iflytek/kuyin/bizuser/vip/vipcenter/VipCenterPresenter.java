/*
 * Drives the VIP center screen: the constructor builds video VIP, ring VIP and charge ring VIP
 * sub-presenters, all bound to the same fragment. handleNotDiy decides the ring VIP view. A cached
 * ring DIY result triggers a status request; otherwise operator info is fetched first if it is
 * missing, or else the not-ring-VIP view is shown. After login, the fragment rebuilds its business
 * views.
 */
package com.iflytek.kuyin.bizuser.vip.vipcenter;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.QueryOpInfoHelper;
import com.iflytek.corebusiness.presenter.AbstractBasePresenter;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.kuyin.bizuser.vip.mvvip.MVVipPresenterImpl;
import com.iflytek.kuyin.bizuser.vip.ringchargevip.ChargeRingVipPresenterImpl;
import com.iflytek.kuyin.bizuser.vip.ringvip.RingVipPresenterImpl;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.TimeUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.IBaseView;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;

/**
 * VIP中心Presenter
 */
public class VipCenterPresenter extends AbstractBasePresenter<IBaseView> {

    public ChargeRingVipPresenterImpl mChargeRingVipPresenter;
    public RingVipPresenterImpl mRingVipPresenter;
    public MVVipPresenterImpl mMVVipPresenter;

    private VipCenterFragment mFragment;

    public VipCenterPresenter(Context context, BaseActivity activity, VipCenterFragment fragment, StatsLocInfo statsLocInfo) {
        super(context, fragment, statsLocInfo);
        this.mFragment = fragment;
        // Only the video VIP sub-presenter also receives the activity.
        mMVVipPresenter = new MVVipPresenterImpl(context, activity, mFragment);
        mRingVipPresenter = new RingVipPresenterImpl(context, mFragment);
        mChargeRingVipPresenter = new ChargeRingVipPresenterImpl(context, mFragment);
    }

    @Override
    public void loadData() {
    }

    /**
     * Only the video and ring VIP sub-presenters have their requests cancelled here.
     */
    @Override
    public void cancelRequest() {
        mMVVipPresenter.cancelRequest();
        mRingVipPresenter.cancelRequest();
    }

    @Override
    public void onLoginSuccess() {
        //刷新数据跟View
        mFragment.initBizView();
    }

    /**
     * Returns true after requesting ring VIP status with type "3", when a DIY result is cached and
     * TimeUtil.isFuture is false for its validTime. Otherwise it returns false so the caller falls
     * back.
     */
    private boolean handleRingDiyStats() {
        //彩铃是否是彩铃DIY
        QueryRingDiyResult ringDiyResult = UserBizInfo.getInstance().getRingDiyResult();
        if (ringDiyResult != null && !TimeUtil.isFuture(ringDiyResult.validTime)) {
            mRingVipPresenter.requestRingVipStatus("3", false, null);
            return true;
        }
        return false;
    }

    public void handleNotDiy() {
        //彩铃非彩铃DIY，或者还未去查询彩铃DIY状态
        if (!handleRingDiyStats()) {
            // A null operator node means operator info has not been fetched yet, so it is fetched
            // first; both of its callbacks end on the same not-ring-VIP view.
            if (UserBizInfo.getInstance().getOperateNode() == null) {
                requestOPInfo();
            } else {
                mFragment.showNotRingVipView();
            }
        }
    }

    /**
     * 拉取配置VIP文案
     */
    public void queryVipCenterConfig() {
        ArrayList<String> params = new ArrayList<>();
        params.add("u.r.vip.pl");
        params.add("u.mv.vip.pl");
        GlobalConfigCenter.getInstance().queryRuntimeConfig(mContext, params);
    }

    /**
     * 彩铃VIP会员登录
     */
    public void login() {
        // mContext must be a BaseActivity or this cast throws; mode 0 is a plain login.
        doLogin((BaseActivity) mContext, 0);
    }

    /**
     * 彩铃VIP会员登录
     */
    public void loginBindPhone() {
        // Mode 2 binds a phone for a user who is already logged in; mode 1 logs in and binds
        // together.
        if (UserMgr.getInstance().isLogin()) {// 已经登录，但是还没有绑定手机号
            doLogin((BaseActivity) mContext, 2);

        } else {// 没有登录，进行登录+绑定手机号
            doLogin((BaseActivity) mContext, 1);
        }
    }

    /**
     * 拉取彩铃VIP用户信息
     */
    public void requestOPInfo() {
        mFragment.showWaitingDialog();
        QueryOpInfoHelper.getInstance().start(mContext, UserMgr.getInstance().getPhoneNumber(), new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // The response may arrive after the fragment is detached, so the view is only
                // touched while attached; success and failure lead to the same view.
                if (mFragment != null && mFragment.isViewAttached()) {
                    mFragment.dismissWaitingDialog();
                    mFragment.showNotRingVipView();
                }
            }

            @Override
            public void onRequestFailed(int errCode, String errMsg) {
                if (mFragment != null && mFragment.isViewAttached()) {
                    mFragment.dismissWaitingDialog();
                    mFragment.showNotRingVipView();
                }
            }
        });
    }

    public void requestMVVip() {
        mMVVipPresenter.requestMVVipStatus();
    }

}
