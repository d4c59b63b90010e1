/*
 * Presents the logged-in user's ring video setting history as a two-column grid, fed by a
 * ChangeMVHistoryPresenter and drawn by a MvRingListAdapter. initViews runs after the base view
 * setup to turn off pull-to-refresh and add padding and dividers. refreshAuto either requests the
 * first page or shows a login prompt, and here it rewrites the prompt's texts after showLoginState
 * has filled them. The prompt's button sends login through the presenter, and the adapter is
 * created on the first batch and reused for later ones.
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
import com.iflytek.kuyin.bizmine.changemv.ChangeMVHistoryPresenter;
import com.iflytek.kuyin.bizmvbase.MvRingListAdapter;
import com.iflytek.lib.utility.ScreenUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

/**
 * 视铃设置历史界面
 *
 */
public class MyMVSetHistoryFragment extends BaseRecycleViewFragment {
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        refreshLayout.setEnabled(false);
        int padding = ScreenUtils.dip2px(10.0f, getContext());
        // Padding goes on the left and top only; right and bottom are set to 0.
        recyclerView.setPadding(padding, padding, 0, 0);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.setColorResource(R.color.biz_mv_category_divider);
        recyclerView.addItemDecoration(builder.build());
    }

    @Override
    public void refreshAuto() {
        if (AccountManager.getInstance().isLogin()) {
            presenter.requestFirstPage(true);
        } else {
            showLoginState(true);
            // These run after showLoginState(true), so they override its texts; the button ends up
            // with the biz_mine_login_btn resource instead of the literal "登录".
            emptyText.setText(getString(R.string.biz_mine_login_tips));
            emptyButton.setText(getString(R.string.biz_mine_login_btn));
        }
    }

    @Override
    public IPresenter createPresenter(Bundle savedState) {
        AbstractPresenter iPresenter = new ChangeMVHistoryPresenter(getContext(), (BaseActivity) getActivity());
        StatsEntryInfo entryInfo = new StatsEntryInfo();
        // The presenter's stats name this screen as the source entry, set before saved state is
        // restored.
        entryInfo.d_srcentry = "设置历史";
        iPresenter.setStatsEntryInfo(entryInfo);
        iPresenter.restoreInstanceState(savedState);
        return iPresenter;
    }

    @Override
    public String getTitle() {
        return "设置历史";
    }

    @Override
    protected void bindListData(ArrayList<?> listData) {
        if (adapter == null) {
            // The cast holds since createPresenter always builds a ChangeMVHistoryPresenter; only
            // the first batch creates the adapter.
            adapter = new MvRingListAdapter(getContext(), listData, (ChangeMVHistoryPresenter) presenter, false);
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
     * With true, hides the list and fills the empty view with the login tip, a smile icon and a
     * login button; with false, brings the list back and hides the empty view when present.
     */
    public void showLoginState(final boolean showLogin) {
        if (showLogin) {
            ensureEmptyView();
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // With the empty view's listener cleared, the button is the one login trigger.
            emptyView.setOnClickListener(null);
            emptyText.setText(getString(R.string.biz_mine_login_tips));
            Drawable drawable = getResources().getDrawable(R.drawable.lib_view_smile_face);
            // Bounds must be set for setCompoundDrawables to draw, so they are taken from the
            // intrinsic width and minimum height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            emptyText.setCompoundDrawables(null, drawable, null, null);
            emptyButton.setText("登录");
            emptyButton.setOnClickListener(this);
            emptyButton.setVisibility(View.VISIBLE);
            if (adapter != null) {
                // Emptying the adapter keeps old items from reappearing when the list is shown.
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
        // Every click goes to the base handler first; the empty view's button also starts login.
        if (view == emptyButton) {
            ((AbstractPresenter) presenter).doLogin((BaseActivity) getActivity(), 0);
        }
    }
}
