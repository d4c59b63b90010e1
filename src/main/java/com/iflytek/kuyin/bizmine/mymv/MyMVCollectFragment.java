/*
 * Shows the logged-in user's collected ring videos in a two-column grid, loaded by a
 * CollectChangeMVPresenter and drawn by a MvRingListAdapter. After the base fragment builds the
 * views, initViews turns off pull-to-refresh and adds padding and dividers. refreshAuto then
 * either asks the presenter for the first page or, with no login, replaces the list with a login
 * prompt whose button hands off to the presenter's login flow. bindListData builds the adapter on
 * the first batch and only swaps its data on later ones.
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
import com.iflytek.kuyin.bizmine.changemv.CollectChangeMVPresenter;
import com.iflytek.kuyin.bizmvbase.MvRingListAdapter;
import com.iflytek.lib.utility.ScreenUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

/**
 * 视铃收藏fragment
 *
 */
public class MyMVCollectFragment extends BaseRecycleViewFragment {
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        refreshLayout.setEnabled(false);
        int padding = ScreenUtils.dip2px(10.0f, getContext());
        // Padding is applied only on the left and top; right and bottom stay at 0.
        recyclerView.setPadding(padding, padding, 0, 0);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.setColorResource(R.color.biz_mv_category_divider);
        recyclerView.addItemDecoration(builder.build());
    }

    @Override
    public void refreshAuto() {
        // When logged out no request is sent; showLoginState(true) puts the login prompt where the
        // list was.
        if (AccountManager.getInstance().isLogin()) {
            presenter.requestFirstPage(true);
        } else {
            showLoginState(true);
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    public IPresenter createPresenter(Bundle savedState) {
        StatsEntryInfo entryInfo = new StatsEntryInfo();
        // Tags the presenter's stats with this screen as the source entry, before saved state is
        // restored onto it.
        entryInfo.d_srcentry = "收藏的mv";
        AbstractPresenter presenter = new CollectChangeMVPresenter(getContext(), (BaseActivity) getActivity());
        presenter.setStatsEntryInfo(entryInfo);
        presenter.restoreInstanceState(savedState);
        return presenter;
    }

    @Override
    public String getTitle() {
        return "收藏";
    }

    @Override
    protected void bindListData(ArrayList<?> listData) {
        if (adapter == null) {
            // The cast holds because createPresenter always builds a CollectChangeMVPresenter; the
            // adapter is created once and later batches only replace its data.
            adapter = new MvRingListAdapter(getContext(), listData, (CollectChangeMVPresenter) presenter, false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(listData);
        }
    }

    /**
     * With true, hides the list and fills the empty view with the login tip, a smile icon and a
     * login button; with false, shows the list again and hides the empty view only if it exists.
     */
    public void showLoginState(final boolean showLogin) {
        if (showLogin) {
            ensureEmptyView();
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Clearing the empty view's own click listener leaves the button as the only login
            // trigger.
            emptyView.setOnClickListener(null);
            emptyText.setText(getString(R.string.biz_mine_login_tips));
            Drawable drawable = getResources().getDrawable(R.drawable.lib_view_smile_face);
            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's intrinsic width and minimum height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            emptyText.setCompoundDrawables(null, drawable, null, null);
            emptyButton.setText("登录");
            emptyButton.setOnClickListener(this);
            emptyButton.setVisibility(View.VISIBLE);
            if (adapter != null) {
                // Emptying the adapter means no old items remain when the list becomes visible
                // again.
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
        // Every click reaches the base handler first; only the empty view's button goes on to
        // start login through the presenter.
        if (view == emptyButton) {
            ((AbstractPresenter) presenter).doLogin((BaseActivity) getActivity(), 0);
        }
    }
}
