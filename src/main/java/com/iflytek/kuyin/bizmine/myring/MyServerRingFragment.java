/*
 * Base for ring lists that need a login, leaving only the adapter to subclasses through
 * createAdapter. Each loaded page is checked with ColorRingManager before it is bound, and binding
 * happens in the finish callback. Logged-out users see an empty view with a login button that
 * starts login through the presenter, and on destroy the presenter is released as a
 * MyRingPresenter.
 */
package com.iflytek.kuyin.bizmine.myring;

import android.view.View;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.abstracts.AbstractPresenter;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.colorring.ColorRingManager;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.IScrollTop;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要登录的服务端铃声列表
 *
 */
public abstract class MyServerRingFragment extends BaseRecycleViewFragment implements IScrollTop {
    /**
     * Kept for subclasses; nothing in this class reads it.
     */
    protected StatsEntryInfo statsEntryInfo;

    @Override
    public void refreshAuto() {
        if (AccountManager.getInstance().isLogin()) {
            super.refreshAuto();
        } else {
            // Logged out skips the base refresh and shows the login tip with a "登录" button in the
            // empty view.
            showEmptyView(true, getString(R.string.biz_mine_login_tips), "登录");
        }
    }

    @Override
    protected void bindListData(ArrayList<?> listData) {
        if (adapter == null) {
            adapter = createAdapter(listData);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(listData);
        }
    }

    @Override
    public void onDataLoaded(final boolean isRefresh, final List<?> listData) {
        super.onDataLoaded(isRefresh, listData);
        // Binding waits for the color ring check; a first load or a refresh rebinds the list,
        // while a later page only calls notifyDataSetChanged on the existing adapter. listData
        // must be an ArrayList, or the casts below throw.
        ColorRingManager.getInstance().checkColorRings((List) listData,
                new ColorRingManager.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        if (adapter == null) {
                            bindListData((ArrayList<?>) listData);
                        } else {
                            if (isRefresh) {
                                bindListData((ArrayList<?>) listData);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every click reaches the base handler first; only the empty view's button then starts
        // login.
        if (view == emptyButton) {
            ((AbstractPresenter) presenter).doLogin((BaseActivity) getActivity(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // After the base teardown the presenter is cast to MyRingPresenter and released, so each
        // subclass must end up with a presenter of that type.
        super.onDestroy();
        ((MyRingPresenter) presenter).release();
    }

    @Override
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Called by bindListData only while no adapter exists; the returned adapter is then set on the
     * list.
     */
    public abstract AbstractRingListAdapter createAdapter(ArrayList<?> listData);
}
