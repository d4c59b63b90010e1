/*
 * Shows one user's collected rings as a list, built on the shared server-ring fragment, with
 * loading handled by MyCollectRingPresenter. createPresenter reads the queried user id from the
 * arguments and falls back to the logged-in user. It then hands that id to the presenter. When
 * requestOrLoadData runs for the logged-in user's own list, a "userinfo_change" receiver is
 * registered. On a real user switch that receiver points the presenter at the new user and reloads
 * the first page. onDestroy unregisters the receiver only when mReceiverRegistered shows it was
 * registered.
 */
package com.iflytek.ringres.myringlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;

import java.util.List;

/**
 * 我的收藏铃声列表
 *
 */
public class MyCollectRingFragment extends MyServerRingFragment<MyCollectRingPresenter> implements IRingListView {
    /**
     * Argument key for the user whose collected rings are listed; createPresenter reads it.
     */
    public static final String EXTRA_QUERY_USER_ID = "extra_query_user_id";
    /**
     * User id shown by the list; createPresenter replaces an empty or absent argument with the
     * logged-in user's id.
     */
    public String mQueryUsid;
    /**
     * Set right after mReceiver is registered in requestOrLoadData, so onDestroy only tries to
     * unregister a receiver that was actually registered.
     */
    private boolean mReceiverRegistered;

    @Override
    public BaseListAdapter createAdapter(List data) {
        return new MyCollectRingAdapter(getContext(), data, mPresenter, mRecyclerView);
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_ring_collectring_title);
    }

    @Override
    public boolean needLogin() {
        // True when no user was passed or the passed user is the one logged in. Registering
        // mReceiver hinges on this check.
        return TextUtils.isEmpty(mQueryUsid) || TextUtils.equals(mQueryUsid, UserMgr.getInstance().getUsId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (mReceiverRegistered) {
                // Cleared before the unregister call, so a second onDestroy never retries it, even
                // if the call throws.
                mReceiverRegistered = false;
                getContext().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollItemVisible(int position) {
        if (position < 0) {
            return;
        }

        // The layout manager must be a LinearLayoutManager for this cast to succeed.
        int lastVisiblePosition = ((LinearLayoutManager)mLayoutManager).findLastVisibleItemPosition();
        // Scrolls only when the target lies below the last visible row. For example, position 12
        // with rows 0 to 8 visible scrolls to 12, while position 5 leaves the list as it is.
        if (position > lastVisiblePosition) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void requestOrLoadData() {
        super.requestOrLoadData();

        // Only the logged-in user's own list listens for account changes.
        if (needLogin()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("userinfo_change");
            getContext().registerReceiver(mReceiver, filter);
            mReceiverRegistered = true;
        }
    }

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The previous user's id, compared with the current one to tell a real switch from a
            // refresh of the same account.
            String lastUserId = intent.getStringExtra("last_userid");

            if ("userinfo_change".equals(action)) {
                String usId = UserMgr.getInstance().getUsId();

                // 用户没有变化，直接返回
                if (StringUtil.isSameText(usId, lastUserId)) {
                    return;
                }

                // The broadcast is dropped if no presenter exists yet; otherwise the presenter
                // moves to the new current user and reloads from the first page.
                if (mPresenter != null) {
                    mPresenter.setQueryUsid(UserMgr.getInstance().getUsId());
                    mPresenter.requestFirstPage(true);
                }
            }
        }
    };

    @Override
    public MyCollectRingPresenter createPresenter(Bundle savedInstanceState, Bundle extras, StatsLocInfo outLocInfo) {
        // Without arguments, the stats info keeps its current value and the user id falls back to
        // the logged-in user below.
        if (extras != null) {
            mStatsEntryInfo = (StatsEntryInfo) extras.getSerializable("statsentryinfo");
            mQueryUsid = extras.getString(EXTRA_QUERY_USER_ID);
        }

        // The fallback makes an unspecified user mean the logged-in user's own list.
        if (TextUtils.isEmpty(mQueryUsid)) {
            mQueryUsid = UserMgr.getInstance().getUsId();
        }

        return new MyCollectRingPresenter(getContext(), mStatsEntryInfo, this, outLocInfo, mQueryUsid);
    }
}
