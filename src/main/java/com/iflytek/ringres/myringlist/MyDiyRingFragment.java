/*
 * Shows a user's DIY rings, either the logged-in user's own page or another user's, possibly
 * embedded in a user page. createPresenter requires an arguments bundle. It reads the queried user
 * id and sets mSelfPage by comparing that id with the logged-in user. It then builds a
 * MyDiyRingPresenter with the scene and any listener registered earlier. requestOrLoadData goes
 * through startAutoRefresh. On the own page that method loads only when a phone number is bound
 * and otherwise shows a bind or login prompt; on other pages it triggers a pull-to-refresh after
 * 200 ms. On the own page, a "userinfo_change" receiver passes account switches to the presenter,
 * which calls startAutoRefresh again.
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
import com.iflytek.corebusiness.inter.ringres.IWorkCountChangeListener;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;

import java.util.List;

/**
 * DIY铃声列表
 *
 */
public class MyDiyRingFragment extends MyServerRingFragment<MyDiyRingPresenter> implements IRingListView {
    /**
     * Argument key for the queried user id; createPresenter throws only when the whole arguments
     * bundle is missing, not when this key is absent.
     */
    public static final String MY_DIY_RING_QUERY_USER_ID = "my_diy_ring_query_user_id";
    /**
     * Argument key; when true, the presenter records the user-page location instead of the
     * DIY-page location.
     */
    public static final String EMBED_USERPAGE = "embed_userpage";

    /**
     * True when the queried id equals the logged-in user's id at presenter creation. It gates the
     * receiver and the bind/login path in startAutoRefresh.
     */
    public boolean mSelfPage;
    public boolean mEmbemUserPage;
    /**
     * Read from "extra_scene" (0 when absent) and passed to the presenter's setScene.
     */
    public int mScene;

    @Override
    public BaseListAdapter createAdapter(List data) {
        boolean selfPage = false;
        // Recomputed when the adapter is built, and it requires a login as well as a matching id,
        // so a missing id while logged out does not count as the own page.
        if (UserMgr.getInstance().isLogin() && TextUtils.equals(UserMgr.getInstance().getUsId(), mQueryUsid)) {
            selfPage = true;
        }
        return new MyDiyRingAdapter(getContext(), data, mPresenter, mRecyclerView, selfPage);
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_ring_diyring_title);
    }

    @Override
    public void onClickEmptyBtn() {
        // 已登录
        if (UserMgr.getInstance().isLogin()) {
            mPresenter.doLogin((BaseActivity) getActivity(), 2);
        }
        // 未登录
        else {
            mPresenter.doLogin((BaseActivity) getActivity(), 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is attempted even on pages that never registered; the resulting
            // exception is caught and printed.
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops the work-count listener reference along with the fragment.
        if (mListener != null) {
            mListener = null;
        }
    }

    @Override
    public void onScrollItemVisible(int position) {
        if (position < 0) {
            return;
        }

        // Scrolls only when the target lies below the last visible row; for example, position 10
        // with rows 0 to 6 visible scrolls to 10.
        int lastVisiblePosition = ((LinearLayoutManager)mLayoutManager).findLastVisibleItemPosition();
        if (position > lastVisiblePosition) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void requestOrLoadData() {
        // Loading goes through startAutoRefresh instead of super, so the own page's bind and login
        // checks apply first.
        startAutoRefresh();

        if (mSelfPage) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("userinfo_change");
            getContext().registerReceiver(mReceiver, filter);
        }
    }

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String lastUserId = intent.getStringExtra("last_userid");

            if ("userinfo_change".equals(action)) {
                // Broadcasts without a previous user id are ignored.
                if (!StringUtil.isNotEmpty(lastUserId)) {
                    return;
                }

                String usId = UserMgr.getInstance().getUsId();

                // 用户没有变化，直接返回
                if (StringUtil.isSameText(usId, lastUserId)) {
                    return;
                }

                // Checked again at delivery time, because mSelfPage is read here rather than fixed
                // when the receiver was registered.
                if (!mSelfPage) {
                    return;
                }

                // The own page follows the new account; the presenter also updates its id and
                // calls startAutoRefresh again.
                mQueryUsid = UserMgr.getInstance().getUsId();
                if (mPresenter != null) {
                    mPresenter.onUserInfoChanged();
                }
            }
        }
    };

    /**
     * Kept so that a listener set before the presenter exists can be handed over in
     * createPresenter.
     */
    public IWorkCountChangeListener mListener;

    public void setOnWorkCountChangeListener(IWorkCountChangeListener l) {
        mListener = l;
        // Passed on immediately if the presenter exists; otherwise createPresenter passes it on.
        if (mPresenter != null) {
            mPresenter.setOnWorkCountChangeListener(mListener);
        }
    }

    public void startAutoRefresh() {
        if (mSelfPage) {
            /**已经绑定**/
            if (UserMgr.getInstance().hasPhoneNumber()) {
                super.requestOrLoadData();
            } else {
                /**已经登录**/
                if (UserMgr.getInstance().isLogin()) {
                    // Logged in but without a phone number: shows the bind prompt with the "绑定"
                    // button text.
                    showLoginLayout(true, getString(R.string.biz_ring_bind_tips), "绑定");
                }
                /**未登录**/
                else {
                    showLoginLayout(true, getString(R.string.biz_ring_login_tips), "登录");
                }
            }
        } else {
            // Other users' pages skip all checks and trigger the pull-to-refresh header, posted on
            // the layout to run after 200 ms.
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh();
                }
            }, 200);
        }
    }
    /**
     * Queried user id; the presenter also overwrites it after a login success or an account
     * switch.
     */
    public String mQueryUsid;

    @Override
    public MyDiyRingPresenter createPresenter(Bundle savedInstanceState, Bundle extras, StatsLocInfo outLocInfo) {
        if (extras == null) {
            // Only a missing bundle throws; a bundle without the key leaves mQueryUsid null.
            throw new IllegalArgumentException("查询用户铃声列表usid必须要传");
        }
        mQueryUsid = extras.getString(MY_DIY_RING_QUERY_USER_ID);

        String usId = UserMgr.getInstance().getUsId();
        if (!TextUtils.equals(mQueryUsid, usId)) {
            mSelfPage = false;
        } else {
            mSelfPage = true;
        }
        mEmbemUserPage = extras.getBoolean(EMBED_USERPAGE, false);
        mScene = extras.getInt("extra_scene");

        mStatsEntryInfo = (StatsEntryInfo) extras.getSerializable("statsentryinfo");
        // The fragment is passed twice, once as the concrete fragment and once as the refresh
        // view; mPresenter is assigned here as well as returned.
        mPresenter = new MyDiyRingPresenter((BaseActivity) getActivity(), mQueryUsid, mSelfPage, mEmbemUserPage, this, mStatsEntryInfo, this, outLocInfo);
        mPresenter.setScene(mScene);
        // Forwards a listener that was set before the presenter was created.
        if (mListener != null) {
            mPresenter.setOnWorkCountChangeListener(mListener);
        }
        return mPresenter;
    }
}
