/*
 * Lists the user's own DIY rings for picking a ring, backed by a DiyRingLoader built from the
 * inherited setMode and statsEntryInfo. Data loads only when someone is logged in; otherwise
 * refreshAuto shows a login empty view whose button starts login. A "userinfo_change" receiver is
 * registered in requestData and removed in onDestroyView. When a different user logs in, it hands
 * the new user id to the loader and then reloads.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.IPresenter;

public class ChangeRingByDiyFragment extends ChangeRingListFragment {

    /**
     * Creates the fragment with the bundle as its arguments; the loader is built later by
     * createPresenter.
     */
    public static ChangeRingByDiyFragment initPresenter(Bundle bundle){
        ChangeRingByDiyFragment changeRingFragment = new ChangeRingByDiyFragment();
        changeRingFragment.setArguments(bundle);
        return changeRingFragment;
    }

    @Override
    protected void requestData() {
        super.requestData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("userinfo_change");
        getContext().registerReceiver(userInfoReceiver, filter);
    }

    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String lastUserId = intent.getStringExtra("last_userid");
            if ("userinfo_change".equals(action)) {
                // 切换账号或登录
                if (AccountManager.getInstance().isLogin()) {
                    if (!StringUtils.isEqual(AccountManager.getInstance().getUserId(), lastUserId)) {
                        // The new id is given to the loader before refreshAuto, so the request
                        // that follows is built with it; the null check covers a presenter that
                        // does not exist yet.
                        if(presenter != null){
                            ((DiyRingLoader) presenter).setUserId(AccountManager.getInstance().getUserId());
                        }
                        refreshAuto();
                    }
                }
            }
        }
    };

    @Override
    public void refreshAuto() {
        if (AccountManager.getInstance().isLogin()) {
            super.refreshAuto();
        } else {
            // When logged out, no load is attempted; the empty view shows the login tips with a
            // "登录" button handled by onClick.
            showEmptyView(true, getString(R.string.biz_mine_login_tips), "登录");
        }
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        return new DiyRingLoader(getContext(), setMode, statsEntryInfo);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The empty button serves only as the login entry here, with request code 0.
        if (view == emptyButton) {
            ((ChangeRingPresenter) presenter).doLogin((BaseActivity) getActivity(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // unregisterReceiver throws if requestData never registered the receiver, so the
            // failure is caught and logged.
            getContext().unregisterReceiver(userInfoReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
