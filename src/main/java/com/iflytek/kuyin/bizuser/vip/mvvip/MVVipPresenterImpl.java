package com.iflytek.kuyin.bizuser.vip.mvvip;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.helper.QueryMVVipHelper;
import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.http.protocol.discountact.DiscountActResult;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusResult;
import com.iflytek.http.protocol.serialnumber.SerialNumberResult;
import com.iflytek.kuyin.bizmvbase.stat.MVVIPOpenAim;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.smartcall.member.contract.MemberResultCallback;
import com.iflytek.smartcall.member.impl.MemberRequestModel;

/**
 * 视频会员逻辑：查询会员状态；开通交给视频基础模块的开通页，回到本页时重新查询；
 * 退订发出退订请求（d_vip），之后重新查询
 */
public class MVVipPresenterImpl implements MVVipContract.IMVVipPresenter {
    public Context mContext;
    public BaseActivity mActivity;
    public MVVipContract.IMVVipView mMVVipView;

    public StatsLocInfo mLocInfo;
    public MVVIPOpenAim mOpenAim;
    public StatsEntryInfo mEntryInfo;
    public String mSsid;
    public long mSortNo;
    public long mPageNo;

    /**
     * The open page was shown: the state is queried again when the screen resumes.
     */
    private boolean mOpening;

    public MVVipPresenterImpl(Context context, BaseActivity activity, MVVipContract.IMVVipView view) {
        mContext = context;
        mActivity = activity;
        mMVVipView = view;
    }

    public void setStatInfo(StatsLocInfo locInfo, MVVIPOpenAim openAim, StatsEntryInfo entryInfo, String ssid,
                            long sortNo, long pageNo) {
        mLocInfo = locInfo;
        mOpenAim = openAim;
        mEntryInfo = entryInfo;
        mSsid = ssid;
        mSortNo = sortNo;
        mPageNo = pageNo;
    }

    /**
     * 统计用的会员状态：1 会员，2 非会员
     */
    public String getMVVipStatus() {
        return UserBizInfo.getInstance().isMVVip() ? "1" : "2";
    }

    public void onResume() {
        if (mOpening) {
            mOpening = false;
            requestMVVipStatus();
        }
    }

    @Override
    public void loadData() {
        requestMVVipStatus();
    }

    @Override
    public void requestMVVipStatus() {
        QueryMVVipHelper.getInstance().start(mContext, new OnRequestListener<BaseResult>() {
            @Override
            public void onRequestFailed(int errCode, String errMsg) {
                if (mMVVipView == null || !mMVVipView.isViewAttached()) {
                    return;
                }
                if (errCode == -2) {
                    mMVVipView.toast(R.string.lib_view_network_exception_retry_later);
                } else if (errCode == -1) {
                    mMVVipView.toast(R.string.lib_view_network_timeout_retry_later);
                } else {
                    mMVVipView.toast(R.string.lib_view_server_exception_retry_later);
                }
            }

            @Override
            public void onResponse(BaseResult result) {
                if (mMVVipView == null || !mMVVipView.isViewAttached()) {
                    return;
                }
                if (result != null && result.requestSuccess()) {
                    mMVVipView.showMVVIPStatusChangeView();
                } else {
                    mMVVipView.toast(R.string.lib_view_server_exception_retry_later);
                }
            }
        });
    }

    @Override
    public void openMVVip() {
        IMvBase mvBase = Router.getInstance().getMVBaseImpl();
        if (mvBase == null) {
            mMVVipView.toast(R.string.biz_user_vip_service_unavailable);
            return;
        }
        mOpening = true;
        mvBase.goOpenMVVipPage(mActivity != null ? mActivity : mContext);
    }

    @Override
    public void unSubscribeMVVip(String usid, String phone) {
        mMVVipView.showWaitingDialog(null);
        new MemberRequestModel(mContext, new MemberResultCallback() {
            @Override
            public void onSerialResult(boolean isError, SerialNumberResult serningResult) {
            }

            @Override
            public void onMemberStatusResult(boolean isError, MVMemberStatusResult result) {
            }

            @Override
            public void onDiscountResult(boolean isError, DiscountActResult discountResult) {
            }

            @Override
            public void onBaseResult(boolean isError, BaseSmartCallResult result) {
                if (mMVVipView == null || !mMVVipView.isViewAttached()) {
                    return;
                }
                mMVVipView.dismissWaitingDialog();
                // 退订不成时提示原因，状态以重新查询的为准
                if (result == null || !result.requestSuc()) {
                    String desc = result != null ? result.retdesc : null;
                    mMVVipView.toast(StringUtil.isNotEmpty(desc) ? desc : mContext.getString(R.string.lib_view_server_exception_retry_later));
                }
                requestMVVipStatus();
            }
        }).requestUnregister(usid, phone);
    }

    @Override
    public void cancelRequest() {
        QueryMVVipHelper.getInstance().cancel();
    }

    @Override
    public void destroy() {
        cancelRequest();
        mMVVipView = null;
    }
}
