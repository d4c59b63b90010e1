/*
 * Shows the signed-in user's collected rings on the shared server ring page, using a collect
 * presenter and a collect adapter. Arguments are read first to get the stats entry info that the
 * presenter is built with. Each data request also registers a receiver for account changes, so the
 * list reloads from the first page when a different user signs in. The receiver is unregistered
 * when the fragment is destroyed.
 */
package com.iflytek.kuyin.bizmine.myring.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.myring.MyServerRingFragment;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

/**
 * 
 * 用户收藏的铃声列表页面
 * 
 */
public class MyCollectRingFragment extends MyServerRingFragment {

    private BroadcastReceiver userInfoChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String lastUserId = intent.getStringExtra("last_userid");
            // The list reloads only when the broadcast's previous user id differs from the current
            // one, so a user-info change on the same account does not reset it. A presenter that
            // does not exist yet is skipped.
            if ("userinfo_change".equals(action) && !StringUtils.isEqual(AccountManager.getInstance().getUserId(),
                    lastUserId) && presenter != null) {
                presenter.requestFirstPage(true);
            }
        }
    };

    @Override
    public void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            statsEntryInfo = (StatsEntryInfo) args.getSerializable("statsentryinfo");
        }
    }

    @Override
    public IPresenter createPresenter(Bundle bundle) {
        return new MyCollectRingPresenter(getContext(), statsEntryInfo);
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_mine_collectring_title);
    }

    @Override
    public AbstractRingListAdapter createAdapter(ArrayList<?> data) {
        return new MyCollectRingAdapter(getContext(), data, (MyCollectRingPresenter) presenter, recyclerView);
    }

    @Override
    protected void requestData() {
        super.requestData();
        IntentFilter userInfoChangeFilter = new IntentFilter();
        userInfoChangeFilter.addAction("userinfo_change");
        getContext().registerReceiver(userInfoChangeReceiver, userInfoChangeFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // requestData never ran, and the catch absorbs that case.
            getContext().unregisterReceiver(userInfoChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
