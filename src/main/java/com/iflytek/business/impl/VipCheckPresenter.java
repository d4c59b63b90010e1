/*
 * Checks whether the user has DIY open and, if so, opens VIPPrivilegeActivity; no other operation
 * is supported. setOpt first asks the bridge for a cached status and uses it directly. Without
 * one, it starts a status request, shows the view's loading through onSuccess, and finishes in
 * onUserRingStatus or onNetworkError. queryState lets the jump happen only after setOpt has run.
 * Every unsupported call and every failed check shows the same query-failure toast.
 */
package com.iflytek.business.impl;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.widget.Toast;

import com.iflytek.business.command.Command;
import com.iflytek.business.contract.OptContracts.BaseView;
import com.iflytek.business.contract.OptContracts.OptModel;
import com.iflytek.business.contract.OptContracts.OptPresenter;
import com.iflytek.business.contract.QueryOptContracts.RingStatusListener;
import com.iflytek.business.model.DataRequestHelper;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.s_task_sync.SyncTask;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.VIPPrivilegeActivity;

/**
 * 查询用户业务状态，已开通DIY时跳转VIP特权页面
 */
public final class VipCheckPresenter implements OptPresenter, RingStatusListener {

    /**
     * Starts at 1 and becomes 2 once setOpt runs; nothing resets it.
     */
    private int queryState = 1;
    /**
     * Used only for the cached status lookup; the network request goes straight to
     * DataRequestHelper.
     */
    private OptModel bridge = new PresenterModelBridge();

    private Fragment fragment;
    private BaseView view;

    //**************************************common**************************************

    public VipCheckPresenter(Fragment fragment, BaseView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void startRingOpt(String ringId, RingResItem ring, Command command, boolean confirm) {
        showErrorMessage();
    }

    @Override
    public final void startSyncOpt(String orderId, SyncTask task, Command command, boolean confirm) {
        showErrorMessage();
    }

    @Override
    public final void setOpt(String orderTag, Command command) {
        queryState = 2;
        QueryUserRingStatusResultV5 state = bridge.queryUserRingStatus(orderTag);
        if (state != null) {
            showVipPrivilegeIfOpen(state);
        } else {
            DataRequestHelper.getInstance().requestBizStatus(orderTag, this);
            // Loading is shown after the request starts. With ColorRingDialogView2 as the view,
            // this is the non-cancelable wait dialog that both callbacks dismiss.
            view.onSuccess();
        }
    }

    @Override
    public final void cancelOpt(String ringId, Command command) {
        showErrorMessage();
    }

    @Override
    public final Context getContext() {
        // Returns null while the fragment is detached; only showVipPrivilegeIfOpen checks for
        // that.
        return fragment.getContext();
    }

    @Override
    public final void release() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final boolean isOptSupported(int optType) {
        // Excludes types 2 and 3, which NormalSetPresenter handles, as well as type 1.
        return optType != 1
                && optType != 2
                && optType != 3;
    }

    @Override
    public final void onActivityResult(int requestCode, Intent bundle) {
    }

    @Override
    public final void setStatInfo(StatInfo stat) {
    }

    @Override
    public final StatInfo getStatInfo() {
        // With null stat info, dialogs in ColorRingDialogView2 receive null, and showRingState
        // skips its reports.
        return null;
    }

    //**************************************callback**************************************

    /**
     * 网络异常
     */
    @Override
    public final void onNetworkError(boolean isBiz) {
        view.dismissLoading();
        // Shows the same toast whatever the value of isBiz.
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string.quert_charge_type_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * 业务状态
     */
    @Override
    public final void onUserRingStatus(QueryUserRingStatusResultV5 state) {
        view.dismissLoading();
        showVipPrivilegeIfOpen(state);
    }

    //**************************************inner**************************************

    /**
     * 错误消息
     */
    private void showErrorMessage() {
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string.query_opt_failed, Toast.LENGTH_SHORT).show();
    }

    private void showVipPrivilegeIfOpen(QueryUserRingStatusResultV5 state) {
        // Example: a status with DIY open that arrives after setOpt opens the page. The same
        // status before setOpt (queryState 1), or a status without DIY, shows the error toast.
        if (state != null && state.hasOpenDiy() && queryState == 2) {
            Context context = fragment.getContext();
            // A detached fragment makes this return without the toast and without opening the
            // page.
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, VIPPrivilegeActivity.class);
            // loc is always empty here, whereas NormalSetPresenter takes it from its stat info.
            intent.putExtra("tag_loc", "");
            ((AnimationActivity) context).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            showErrorMessage();
        }
    }

}
