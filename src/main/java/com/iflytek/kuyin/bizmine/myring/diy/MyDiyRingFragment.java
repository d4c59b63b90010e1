/*
 * Shows the custom rings of the user whose id arrives in the arguments, either standalone or
 * embedded in a user main page. initArguments reads that id and decides whether it is the
 * signed-in user's own list, and the presenter is then built from those fields. For an own list,
 * each data request registers an account-change receiver; it switches the query id to the new
 * account and notifies the presenter. The receiver is unregistered on destroy. A user-main-page
 * callback may be set before or after the presenter exists, and it reaches the presenter either
 * way.
 */
package com.iflytek.kuyin.bizmine.myring.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.myring.MyServerRingFragment;
import com.iflytek.kuyin.bizmvring.usermainpage.UserMainPageCallback;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

public class MyDiyRingFragment extends MyServerRingFragment {

    public String queryUserId;
    private MyDiyRingPresenter listPresenter;
    private boolean isOwnRing;
    private boolean embedUserPage;
    private BroadcastReceiver userInfoChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String lastUserId = intent.getStringExtra("last_userid");
            // This reacts only for an own list, and only when the previous user id is non-empty
            // and differs from the current one. The list then follows the newly signed-in account.
            if ("userinfo_change".equals(action) && StringUtils.isNotEmpty(lastUserId)
                    && !StringUtils.isEqual(AccountManager.getInstance().getUserId(), lastUserId)
                    && isOwnRing) {
                queryUserId = AccountManager.getInstance().getUserId();
                if (listPresenter != null) {
                    listPresenter.onUserChanged();
                }
            }
        }
    };
    private UserMainPageCallback userMainPage;

    @Override
    public IPresenter createPresenter(Bundle bundle) {
        listPresenter = new MyDiyRingPresenter((BaseActivity) getActivity(), queryUserId,
                isOwnRing, embedUserPage, this, statsEntryInfo);
        if (null != userMainPage) {
            listPresenter.setUserMainPage(userMainPage);
        }
        return listPresenter;
    }

    public void setUserMainPage(UserMainPageCallback userMainPage) {
        this.userMainPage = userMainPage;
        if (listPresenter != null) {
            listPresenter.setUserMainPage(userMainPage);
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        if (isOwnRing) {
            IntentFilter userInfoChangeFilter = new IntentFilter();
            userInfoChangeFilter.addAction("userinfo_change");
            getContext().registerReceiver(userInfoChangeReceiver, userInfoChangeFilter);
        }
    }

    @Override
    public void refreshAuto() {
        // Without a query id, the base auto refresh runs. Otherwise the refresh layout's auto
        // refresh is posted with a 200 ms delay.
        if (TextUtils.isEmpty(queryUserId)) {
            super.refreshAuto();
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            },200);
        }
    }

    @Override
    public void initArguments() {
        Bundle args = getArguments();
        // Arguments are required; without them the fragment fails at once with an exception.
        if (args == null) {
            throw new IllegalArgumentException("查询用户铃声列表usid必须要传");
        }
        queryUserId = args.getString("my_diy_ring_query_user_id");
        String userId = AccountManager.getInstance().getUserId();
        // The list counts as the user's own only when a user is signed in with a non-empty id
        // equal to the queried one. An empty signed-in id still gives false, even when the query
        // id is also empty.
        if (!TextUtils.isEmpty(userId) && TextUtils.equals(queryUserId, userId)) {
            isOwnRing = true;
        } else {
            isOwnRing = false;
        }

        embedUserPage = args.getBoolean("embed_userpage", false);

        statsEntryInfo = (StatsEntryInfo) args.getSerializable("statsentryinfo");
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_mine_diyring_title);
    }

    @Override
    public AbstractRingListAdapter createAdapter(ArrayList<?> data) {
        // Ownership is recomputed here from the login state instead of being taken from isOwnRing,
        // so the rows reflect the account at the moment the adapter is created.
        boolean isOwner = AccountManager.getInstance().isLogin() && TextUtils.equals(AccountManager.getInstance().getUserId(), queryUserId);
        return new MyDiyRingAdapter(getContext(), data, (MyDiyRingPresenter) presenter, recyclerView,
                isOwner);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only for an own list, and only once requestData has run,
            // so unregistering can throw; the catch absorbs it.
            getContext().unregisterReceiver(userInfoChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userMainPage != null) {
            userMainPage = null;
        }
    }
}
