/*
 * Lists the logged-in user's DIY ring videos in a two-column grid, with a DiyChangeMVPresenter
 * loading pages and a MvRingListAdapter drawing them. The stats entry comes from the fragment
 * arguments rather than being built here. refreshAuto decides between loading the first page and
 * showing a login prompt, and the prompt's button hands login to the presenter. The adapter is
 * built on the first bindListData call and reused after that, with its last argument set to true
 * where the collect and history screens pass false.
 */
package com.iflytek.kuyin.bizmine.mymv;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.abstracts.AbstractPresenter;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.changemv.DiyChangeMVPresenter;
import com.iflytek.kuyin.bizmvbase.MvRingListAdapter;
import com.iflytek.lib.utility.ScreenUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

/**
 * 视铃diyfragment
 *
 */
public class MyMVDiyFragment extends BaseRecycleViewFragment {
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        refreshLayout.setEnabled(false);
        int padding = ScreenUtils.dip2px(10.0f, getContext());
        // Only the left and top edges get padding; the right and bottom are 0.
        recyclerView.setPadding(padding, padding, 0, 0);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.setColorResource(R.color.biz_mv_category_divider);
        recyclerView.addItemDecoration(builder.build());
    }

    @Override
    public IPresenter createPresenter(Bundle savedState) {
        AbstractPresenter presenter = new DiyChangeMVPresenter(getContext(), (BaseActivity) getActivity());
        // The stats entry is read from the "bundle_argument_entry_stats" argument; with no
        // arguments none is set, and the presenter is still restored and returned.
        Bundle arguments = getArguments();
        if (arguments != null) {
            StatsEntryInfo statsEntryInfo = (StatsEntryInfo) arguments.getSerializable("bundle_argument_entry_stats");
            presenter.setStatsEntryInfo(statsEntryInfo);
        }
        presenter.restoreInstanceState(savedState);
        return presenter;
    }

    @Override
    public void refreshAuto() {
        // Logged out means no request; the list gives way to the login prompt from
        // showLoginState(true).
        if (AccountManager.getInstance().isLogin()) {
            presenter.requestFirstPage(true);
        } else {
            showLoginState(true);
        }
    }

    @Override
    public String getTitle() {
        return "DIY";
    }

    @Override
    protected void bindListData(ArrayList<?> listData) {
        if (adapter == null) {
            // The cast is valid because createPresenter always makes a DiyChangeMVPresenter; later
            // batches reuse this adapter through setData.
            adapter = new MvRingListAdapter(getContext(), listData, (DiyChangeMVPresenter) presenter, true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(listData);
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    /**
     * With true, hides the list and shows the login tip, a smile icon and a login button in the
     * empty view; with false, shows the list and hides the empty view if it was ever created.
     */
    public void showLoginState(final boolean showLogin) {
        if (showLogin) {
            ensureEmptyView();
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Removing the empty view's listener means only the button starts login.
            emptyView.setOnClickListener(null);
            emptyText.setText(getString(R.string.biz_mine_login_tips));
            Drawable drawable = getResources().getDrawable(R.drawable.lib_view_smile_face);
            // Compound drawables need bounds before they are drawn, so they come from the
            // intrinsic width and minimum height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            emptyText.setCompoundDrawables(null, drawable, null, null);
            emptyButton.setText("登录");
            emptyButton.setOnClickListener(this);
            emptyButton.setVisibility(View.VISIBLE);
            if (adapter != null) {
                // Clearing the adapter leaves no stale items for when the list is shown again.
                adapter.setData(null);
            }
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base handler sees every click first; only the empty view's button then triggers
        // login.
        if (view == emptyButton) {
            ((AbstractPresenter) presenter).doLogin((BaseActivity) getActivity(), 0);
        }
    }
}
