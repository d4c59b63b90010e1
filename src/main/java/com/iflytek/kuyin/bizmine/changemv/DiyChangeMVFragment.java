/*
 * Lists the user's own DIY video ringtones in the change-ringtone tabs and differs from the
 * collected-ringtone tab only in its presenter and its source type. DiyChangeMVPresenter loads the
 * pages and receives row clicks. ChangeMVTabAdapter builds the rows with source type 2, which
 * shows a lock for private works and hides the author. Loading depends on login: refreshAuto
 * requests the first page or shows a login prompt. A "userinfo_change" receiver, registered in
 * requestData and removed in onDestroyView, reloads when a different user logs in.
 */
package com.iflytek.kuyin.bizmine.changemv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.abstracts.AbstractListPresenter;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

/**
 * 类描述： DIY视频彩铃列表
 */
public class DiyChangeMVFragment extends BaseRecycleViewFragment {

    /**
     * 设置铃声类型（1：设来电，2：设去电）
     */
    private int previewMode;

    private boolean isSetType;

    /**
     * 页面埋点信息
     */
    private StatsEntryInfo statsInfo;

    /**
     * Arguments use the same keys that initArguments reads and that ChangeMVTabFragment uses.
     */
    public static DiyChangeMVFragment newInstance(int previewMode, boolean isSet, StatsEntryInfo statsInfo) {
        DiyChangeMVFragment fragment = new DiyChangeMVFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_argument_preview_mode", previewMode);
        bundle.putBoolean("is_set_type", isSet);
        bundle.putSerializable("bundle_argument_entry_stats", statsInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            previewMode = bundle.getInt("bundle_argument_preview_mode");
            // true when the flag is absent, matching the container's default.
            isSetType = bundle.getBoolean("is_set_type", true);
            statsInfo = (StatsEntryInfo) bundle.getSerializable(
                    "bundle_argument_entry_stats");
        }
    }

    @Override
    protected void requestData() {
        // The receiver is registered only after the first data request, so onDestroyView may find
        // nothing to remove.
        super.requestData();

        IntentFilter filter = new IntentFilter();
        filter.addAction("userinfo_change");
        getContext().registerReceiver(userChangeReceiver, filter);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Swipe refresh is disabled; data reloads only through refreshAuto.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void refreshAuto() {
        // Without a login there is no DIY list to fetch, so the login prompt replaces the request.
        if (AccountManager.getInstance().isLogin()) {
            presenter.requestFirstPage(true);
        } else {
            setLoginState(true);
        }
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        AbstractListPresenter p = new DiyChangeMVPresenter(getContext(),
                ((BaseActivity) getActivity()), previewMode);
        if (null != statsInfo) {
            p.setStatsEntryInfo(statsInfo);
        }
        p.restoreInstanceState(savedInstanceState);
        return p;
    }

    @Override
    protected void bindListData(ArrayList<?> dataList) {
        if (null == adapter) {
            adapter = new ChangeMVTabAdapter(getContext(), dataList,
                    (DiyChangeMVPresenter) presenter, 2, previewMode, isSetType);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(dataList);
        }
    }

    /**
     * Passing true shows the login prompt and clears any rows already loaded, so a logged-out user
     * never sees the previous user's works.
     */
    public void setLoginState(boolean isLogin) {
        if (isLogin) {
            ensureEmptyView();
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(null);
            emptyText.setText(getString(R.string.biz_mine_login_tips));
            Drawable drawable = getResources().getDrawable(R.mipmap.lib_view_smile_face);
            // Bounds must be set by hand before setCompoundDrawables: intrinsic width by minimum
            // height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getMinimumHeight());
            emptyText.setCompoundDrawables(null, drawable, null, null);
            emptyButton.setText("登录");
            emptyButton.setOnClickListener(this);
            emptyButton.setVisibility(View.VISIBLE);
            if (null != adapter) {
                adapter.setData(null);
            }
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            if (null != emptyView) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // emptyButton is wired to this listener only by the login prompt, so this starts the login
        // flow.
        if (v == emptyButton) {
            //登录
            ((AbstractListPresenter) presenter).doLogin(
                    (BaseActivity) getActivity(), 0);
        }
    }

    //用户信息发生变化，刷新界面
    private BroadcastReceiver userChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String lastUserId = intent.getStringExtra("last_userid");
            // Refreshes only when logged in and the current user id differs from last_userid, so a
            // profile change by the same user causes no reload.
            if ("userinfo_change".equals(action)
                    && AccountManager.getInstance().isLogin()) {
                //用户有效且不同
                if (!StringUtils.isEqual(AccountManager.getInstance().getUserId(), lastUserId)) {
                    refreshAuto();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The catch covers the case where requestData never registered the receiver, since
            // unregisterReceiver then throws.
            getContext().unregisterReceiver(userChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
