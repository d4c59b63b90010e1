/*
 * Lists the user's collected rings for picking a ring, and asks for login when no account is
 * logged in. The inherited setMode and statsEntryInfo build a CollectRingLoader. Results go into a
 * ChangeRingByCollectAdapter, which is created once and later refilled with replaceData.
 * requestData registers a "userinfo_change" receiver that reloads when a different user logs in,
 * and onDestroyView removes it.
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

import java.util.ArrayList;

public class ChangeRingByCollectFragment extends ChangeRingListFragment {

    /**
     * Creates the fragment with the bundle as its arguments; the presenter exists only once
     * createPresenter runs.
     */
    public static ChangeRingByCollectFragment initPresenter(Bundle bundle) {
        ChangeRingByCollectFragment changeRingFragment = new ChangeRingByCollectFragment();
        changeRingFragment.setArguments(bundle);
        return changeRingFragment;
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        return new CollectRingLoader(getContext(), setMode, statsEntryInfo);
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
            // Reloads only when someone is logged in and the current user id differs from the
            // "last_userid" extra; a logout or the same id changes nothing.
            if ("userinfo_change".equals(action)) {
                // 切换账号或登录
                if (AccountManager.getInstance().isLogin()) {
                    if (!StringUtils.isEqual(AccountManager.getInstance().getUserId(), lastUserId)) {
                        refreshAuto();
                    }
                }
            }
        }
    };

    @Override
    public void refreshAuto() {
        // When logged out, no load is attempted; the empty view shows the login tips with a "登录"
        // button that onClick turns into a login request.
        if (AccountManager.getInstance().isLogin()) {
            super.refreshAuto();
        } else {
            showEmptyView(true, getString(R.string.biz_mine_login_tips), "登录");
        }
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
    protected void bindListData(ArrayList<?> datas) {
        if (adapter == null) {
            adapter = new ChangeRingByCollectAdapter(getContext(), datas, (ChangeRingPresenter) presenter, recyclerView, setMode);
            recyclerView.setAdapter(adapter);
        } else {
            // Reloads and later pages replace the adapter's data instead of building a new
            // adapter.
            adapter.replaceData(datas);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws if requestData never registered the receiver, so the failure
        // is caught and logged.
        try {
            getContext().unregisterReceiver(userInfoReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
