/*
 * Shows the MV set history of the logged-in account, or a login prompt when no one is logged in.
 * Arguments are packed and read back in the same way as the recommended MV list, but the presenter
 * is a ChangeMVHistoryPresenter and the adapter gets tab type 4. requestData also registers a
 * receiver for "userinfo_change" broadcasts, which reloads the list when a different user logs in.
 * That receiver is removed in onDestroyView. The prompt's button sends the user to login through
 * the presenter.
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
import com.iflytek.corebusiness.abstracts.AbstractPresenter;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

/**
 * 设置历史MV列表Fragment
 */
public class SetHistoryChangeMVFragment extends BaseRecycleViewFragment {

    /*预览模式*/
    private int previewMode;
    /*是否为设置类型*/
    private boolean isSetType;
    /*入口相关信息*/
    private StatsEntryInfo entryInfo;

    /**
     * 创建实例
     */
    public static SetHistoryChangeMVFragment newInstance(int previewMode, boolean isSetType, StatsEntryInfo entryInfo) {
        SetHistoryChangeMVFragment setHistoryChangeMVFragment = new SetHistoryChangeMVFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_argument_preview_mode", previewMode);
        bundle.putBoolean("is_set_type", isSetType);
        bundle.putSerializable("bundle_argument_entry_stats", entryInfo);
        setHistoryChangeMVFragment.setArguments(bundle);
        return setHistoryChangeMVFragment;
    }

    @Override
    public void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            previewMode = bundle.getInt("bundle_argument_preview_mode");
            // Defaults to true when the key is absent, the same as in the recommended list.
            isSetType = bundle.getBoolean("is_set_type", true);
            entryInfo = (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats");
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        // The receiver is registered on the fragment's context after the base request starts, so a
        // later login or account switch triggers a reload.
        IntentFilter filter = new IntentFilter();
        filter.addAction("userinfo_change");
        getContext().registerReceiver(userInfoReceiver, filter);
    }

    /**
     * The list reloads only when someone is logged in and that user id differs from the
     * "last_userid" extra. For example, last "a" and current "b" reloads, while a logout or the
     * same id does nothing.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String lastUserId = intent.getStringExtra("last_userid");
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
        // When logged out, no request is sent; the empty view is turned into a login prompt and
        // then given the tip text and the button label.
        if (AccountManager.getInstance().isLogin()) {
            presenter.requestFirstPage(true);
        } else {
            showLoginPrompt(true);
            emptyText.setText(getString(R.string.biz_mine_login_tips));
            emptyButton.setText(getString(R.string.biz_mine_login_btn));
        }
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        // Same setup as the recommended list, except that the presenter serves set history, and
        // the adapter later casts it to ChangeMVHistoryPresenter.
        AbstractPresenter presenter = new ChangeMVHistoryPresenter(getContext(), (BaseActivity) getActivity(), previewMode);
        if (entryInfo != null) {
            presenter.setStatsEntryInfo(entryInfo);
        }
        presenter.restoreInstanceState(savedInstanceState);
        return presenter;
    }

    @Override
    protected void bindListData(ArrayList<?> datas) {
        if (adapter == null) {
            // The value 4 is this list's tab type for the shared ChangeMVTabAdapter.
            adapter = new ChangeMVTabAdapter(getContext(), datas, (ChangeMVHistoryPresenter) presenter,
                    4, previewMode, isSetType);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(datas);
        }
    }

    /**
     * Passing true hides the list and shows the empty view with a smile icon above the text and a
     * visible button. It also clears the adapter so no earlier rows stay behind the prompt.
     * Passing false shows the list again and hides the empty view only if it was created.
     */
    public void showLoginPrompt(boolean isShowPrompt) {
        if (isShowPrompt) {
            ensureEmptyView();
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // The click handler on the whole empty view is removed, so only the login button
            // reacts.
            emptyView.setOnClickListener(null);
            Drawable topDrawable = getResources().getDrawable(R.drawable.lib_view_smile_face);
            // setCompoundDrawables draws nothing without explicit bounds, so the bounds are set
            // from the drawable's intrinsic width and minimum height.
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getMinimumHeight());
            emptyText.setCompoundDrawables(null, topDrawable, null, null);
            // Button taps are routed to this fragment's onClick, which starts login.
            emptyButton.setOnClickListener(this);
            emptyButton.setVisibility(View.VISIBLE);
            if (adapter != null) {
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
        // The base handling runs first; here emptyButton acts only as the login button, with
        // request code 0.
        super.onClick(view);
        if (view == emptyButton) {
            ((AbstractPresenter) presenter).doLogin((BaseActivity) getActivity(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws if the receiver was never registered, for example when
        // requestData did not run, so the error is caught and only logged.
        try {
            getContext().unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
