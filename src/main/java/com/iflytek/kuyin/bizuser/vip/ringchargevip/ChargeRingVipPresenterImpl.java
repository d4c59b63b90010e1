/*
 * Drives opening or managing the ringback-tone privilege as a chain of checks on state cached in
 * UserBizInfo: the privilege result, the VIP flag, the bound phone and the operator node. When a
 * piece is missing, openChargeRingVip fires a request, and the response handler calls it again
 * once that piece is present. Each pass therefore advances one step until the H5 page opens, and
 * the page's result then triggers a status re-query. Every callback first checks that the view is
 * still attached, since cancelRequest and destroy leave requests running.
 */
package com.iflytek.kuyin.bizuser.vip.ringchargevip;

import android.app.Activity;
import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.QueryMVVipHelper;
import com.iflytek.corebusiness.helper.QueryOpInfoHelper;
import com.iflytek.corebusiness.helper.QueryRingChargeVipHelper;
import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.model.biz.H5ChargeRingNewResult;
import com.iflytek.corebusiness.model.biz.H5ChargeRingResult;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseActivity;

/**
 * 彩铃特权逻辑
 */
public class ChargeRingVipPresenterImpl implements ChargeRingVipContract.IChargeRingVipPresenter {
    public ChargeRingVipContract.IChargeRingVipView mChargeRingVipView;
    public Context mContext;

    /**
     * The second argument, though named presenter, is the view that receives all dialogs, toasts
     * and outcomes.
     */
    public ChargeRingVipPresenterImpl(Context context, ChargeRingVipContract.IChargeRingVipView presenter) {
        mContext = context;
        mChargeRingVipView = presenter;
    }

    @Override
    public void loadData() {
        // do nothing
    }

    @Override
    public void destroy() {
        //do nothing
    }

    @Override
    public void cancelRequest() {
        //do nothing
    }

    @Override
    public void openChargeRingVip() {
        // A null cached result means the status has not been fetched yet. The query's success
        // handler re-enters this method once the result is set, so the else branch runs on that
        // pass.
        if (UserBizInfo.getInstance().getChargeRingVipResult() == null) {
            // 1、先请求状态
            queryChargeVipStatus(false);
        } else {
            // 2、校验状态
            if (UserBizInfo.getInstance().isChargeRingVip()) {
                // An existing VIP goes straight to the status-change view instead of opening the
                // page.
                mChargeRingVipView.showChargeRingVipStatusChangeView();
            } else if (!UserMgr.getInstance().hasPhoneNumber()) {
                //3、未绑定手机
                mChargeRingVipView.loginBindPhone();
            } else {
                //4、请求运营商模板
                if (UserBizInfo.getInstance().getChargeRingOperateNode() == null) {
                    // On success this re-enters openChargeRingVip only when the node is now set. A
                    // response that leaves it null ends with a toast, so the chain does not loop.
                    queryOperatorNode();
                } else {
                    // 5、打开H5
                    realOpen();
                }
            }
        }
    }

    @Override
    public void requestChargeRingVipStatus() {
        // Unlike queryChargeVipStatus, both outcomes end in the status-change view. The view
        // therefore re-reads whatever status is cached, whether or not the request succeeded.
        mChargeRingVipView.showWaitingDialog(null);
        mChargeRingVipView.setWaittingDlgCancel(false);
        QueryRingChargeVipHelper.getInstance().start(mContext, new OnRequestListener<BaseResult>() {
            @Override
            public void onRequestFailed(int errCode, String errMsg) {
                if (mChargeRingVipView == null || !mChargeRingVipView.isViewAttached()) {
                    return;
                }
                mChargeRingVipView.dismissWaitingDialog();
                mChargeRingVipView.showChargeRingVipStatusChangeView();
            }

            @Override
            public void onResponse(BaseResult result) {
                if (mChargeRingVipView == null || !mChargeRingVipView.isViewAttached()) {
                    return;
                }
                mChargeRingVipView.dismissWaitingDialog();
                mChargeRingVipView.showChargeRingVipStatusChangeView();
            }
        });
    }

    /**
     * 请求运营商模板
     */
    private void queryOperatorNode() {
        mChargeRingVipView.showWaitingDialog(null);
        mChargeRingVipView.setWaittingDlgCancel(false);
        QueryOpInfoHelper.getInstance().start(mContext, UserMgr.getInstance().getPhoneNumber(), new OnRequestListener<BaseResult>() {
            @Override
            public void onRequestFailed(int errCode, String errMsg) {
                if (mChargeRingVipView == null || !mChargeRingVipView.isViewAttached()) {
                    return;
                }
                mChargeRingVipView.dismissWaitingDialog();
                // Error codes map to toasts: -2 gives the network-exception message, -1 the
                // timeout message, and any other code the server-exception message.
                // queryChargeVipStatus uses the same mapping.
                if (errCode == -2) {
                    mChargeRingVipView.toast(R.string.lib_view_network_exception_retry_later);
                } else if (errCode == -1) {
                    mChargeRingVipView.toast(R.string.lib_view_network_timeout_retry_later);
                } else {
                    mChargeRingVipView.toast(R.string.lib_view_server_exception_retry_later);
                }
            }

            @Override
            public void onResponse(BaseResult result) {
                if (mChargeRingVipView == null || !mChargeRingVipView.isViewAttached()) {
                    return;
                }
                mChargeRingVipView.dismissWaitingDialog();
                if (UserBizInfo.getInstance().getChargeRingOperateNode() != null) {
                    openChargeRingVip();
                } else {
                    mChargeRingVipView.toast(R.string.lib_view_server_exception_retry_later);
                }
            }
        });
    }

    /**
     * 开通或管理彩铃特权
     */
    private void realOpen() {
        // If no ring resource implementation is registered, nothing opens and no feedback is
        // shown.
        IRingRes iRingRes = Router.getInstance().getRingResImpl();
        if (iRingRes != null) {
            // mContext must be a BaseActivity here, or the cast throws.
            iRingRes.goOpenChargeRingVipPage(((BaseActivity) mContext), (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A result other than RESULT_OK, or one without data, is ignored. The older
                    // result shape is checked first, and the newer one is read only when the older
                    // extra is absent.
                    H5ChargeRingResult h5ChargeRingResult = (H5ChargeRingResult) data.getSerializableExtra("result_charge_ring");
                    if (h5ChargeRingResult != null) {
                        // true-变更彩铃包状态; false-未变更彩铃包状态
                        if (h5ChargeRingResult.vipChange()) {
                            // With openConfirm false, a successful query re-enters
                            // openChargeRingVip, which shows the status-change view for a user now
                            // marked VIP.
                            queryChargeVipStatus(false);
                        }
                    } else {
                        H5ChargeRingNewResult h5ChargeRingNewResult = (H5ChargeRingNewResult) data.getSerializableExtra("result_charge_ring_new");
                        if (h5ChargeRingNewResult != null && h5ChargeRingNewResult.success()) {
                            // With openConfirm true, the query confirms the new status itself: it
                            // shows the status-change view and refreshes MV VIP status only when
                            // the user is now a VIP.
                            queryChargeVipStatus(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求用户彩铃包状态
     *
     * @param openConfirm 是否打开确认权益
     */
    private void queryChargeVipStatus(boolean openConfirm) {
        mChargeRingVipView.showWaitingDialog(null);
        mChargeRingVipView.setWaittingDlgCancel(false);
        QueryRingChargeVipHelper.getInstance().start(mContext, new OnRequestListener<BaseResult>() {
            @Override
            public void onRequestFailed(int errCode, String errMsg) {
                if (mChargeRingVipView == null || !mChargeRingVipView.isViewAttached()) {
                    // With openConfirm, a failed check clears the cached result so that the next
                    // openChargeRingVip starts again from the status query. This happens even when
                    // the view is gone.
                    if (openConfirm) {
                        UserBizInfo.getInstance().setChargeRingVipResult(null);
                    }
                    return;
                }
                mChargeRingVipView.dismissWaitingDialog();
                if (errCode == -2) {
                    mChargeRingVipView.toast(R.string.lib_view_network_exception_retry_later);
                } else if (errCode == -1) {
                    mChargeRingVipView.toast(R.string.lib_view_network_timeout_retry_later);
                } else {
                    mChargeRingVipView.toast(R.string.lib_view_server_exception_retry_later);
                }
                if (openConfirm) {
                    UserBizInfo.getInstance().setChargeRingVipResult(null);
                }
            }

            @Override
            public void onResponse(BaseResult result) {
                if (mChargeRingVipView == null || !mChargeRingVipView.isViewAttached()) {
                    // A confirmed VIP still gets its MV VIP status refreshed.
                    if (openConfirm && UserBizInfo.getInstance().getChargeRingVipResult() != null
                            && UserBizInfo.getInstance().isChargeRingVip()) {
                        QueryMVVipHelper.getInstance().start(mContext, null);
                    }
                    return;
                }
                mChargeRingVipView.dismissWaitingDialog();
                if (UserBizInfo.getInstance().getChargeRingVipResult() != null) {
                    // Example: when called from openChargeRingVip (openConfirm false) and a result
                    // is now cached, re-entry continues the chain. When called from the new-page
                    // path (true) with a cached result whose VIP flag is false, only the dialog is
                    // dismissed.
                    if (!openConfirm) {
                        openChargeRingVip();
                    } else if (UserBizInfo.getInstance().isChargeRingVip()) {
                        mChargeRingVipView.showChargeRingVipStatusChangeView();
                        QueryMVVipHelper.getInstance().start(mContext, null);
                    }
                } else {
                    // A response that leaves the cached result null is treated as a server error.
                    mChargeRingVipView.toast(R.string.lib_view_server_exception_retry_later);
                    // 初始化用户彩铃包状态信息
                    if (openConfirm) {
                        UserBizInfo.getInstance().setChargeRingVipResult(null);
                    }
                }
            }
        });
    }
}
