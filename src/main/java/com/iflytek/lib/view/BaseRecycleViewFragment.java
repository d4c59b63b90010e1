/*
 * Base fragment for a pull-to-refresh list: onCreate reads arguments and asks the subclass for a
 * presenter, which gets this fragment as its list view, and onCreateView wires the PtrFrameLayout
 * and XRecyclerView back to this fragment. Pulling down calls presenter.requestFirstPage, reaching
 * the bottom calls requestNextPage, and the presenter answers through onDataLoaded,
 * onRequestResult and onNoMoreData. Rows go to the subclass's bindListData, which creates or feeds
 * the adapter, while failures and empty results go to a lazily inflated empty view that takes the
 * refresh layout's place. Because initArguments runs before createPresenter, a subclass can choose
 * its presenter from its arguments.
 */
package com.iflytek.lib.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IListView;
import com.iflytek.lib.view.inter.IPresenter;
import com.iflytek.lib.view.inter.RefreshChecker;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewFragment extends BaseFragment implements View.OnClickListener, IListView,
        XRecyclerView.a, PtrHandler {
    // Views
    protected PtrFrameLayout refreshLayout;
    protected XRecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Created only by the subclass inside bindListData, so it stays null until the first data
     * arrives; onDataLoaded relies on that null to tell a first load from a later one.
     */
    protected BaseRecycleAdapter adapter;
    protected View emptyView;
    /**
     * Set to null after its single inflate in ensureEmptyView, since a ViewStub can be inflated
     * only once; from then on a non-null emptyView marks that inflation has happened.
     */
    protected ViewStub emptyStub;
    protected TextView emptyText;
    protected TextView emptyButton;
    protected HorizontalDividerItemDecoration dividerDecoration;
    protected IPresenter presenter;
    // 刷新checker
    private RefreshChecker refreshChecker;

    public void setRefreshChecker(RefreshChecker refreshChecker) {
        this.refreshChecker = refreshChecker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are parsed first so that createPresenter, called next, can already use them.
        initArguments();
        initPresenter(savedInstanceState);
    }

    /**
     * 创建presenter，由子类实现
     */
    public abstract IPresenter createPresenter(Bundle savedInstanceState);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container is not used to resolve the root view's
        // layout params.
        View contentView = inflater.inflate(getLayoutId(), null);
        initViews(contentView);
        return contentView;
    }

    protected int getLayoutId() {
        return R.layout.lib_view_fragment_recycle_list;
    }

    protected void initViews(View rootView) {
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_frame);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.xrecyclerview);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);

        // The empty view is left uninflated here; ensureEmptyView inflates it the first time it is
        // needed.
        emptyStub = (ViewStub) rootView.findViewById(R.id.vstub_query_failed);
    }

    /**
     * 默认上下滑动的LayoutManager，有水平滑动的需求就要重写此方法
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * BaseFragment's first-visible load; subclasses extend requestData.
     */
    @Override
    public void requestOrLoadData() {
        requestData();
    }

    protected void requestData() {
        Logger.getInstance().log("jdoe", "requestOrLoadData: 开始请求数据");
        presenter.showOrLoadData();
    }

    /**
     * 获取页面arguments参数，子类如果有比较多的参数需要获取，可以重写
     */
    public void initArguments() {
    }

    private void initPresenter(Bundle savedInstanceState) {
        presenter = createPresenter(savedInstanceState);
        // createPresenter may return null; then no list view is attached, and the callbacks below
        // that check for a presenter do nothing.
        if (presenter != null) {
            presenter.setIListView(this);
        }
    }

    /**
     * Must run before any use of emptyView, emptyText or emptyButton, since all three stay null
     * until the stub is inflated.
     */
    protected void ensureEmptyView() {
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
            emptyButton = (TextView) emptyView.findViewById(R.id.btn_empty);
            emptyStub = null;
        }
    }

    /**
     * 展示带按钮的空视图
     */
    public void showEmptyView(boolean show, String emptyMessage, String buttonMessage) {
        // Variant with a button: the empty view itself is made unclickable and only the button
        // routes to onClick, which this base class ignores because it reacts only to emptyView, so
        // subclasses handle the button.
        if (show) {
            ensureEmptyView();
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(null);
            emptyText.setText(emptyMessage);
            Drawable topIcon = getResources().getDrawable(R.drawable.lib_view_smile_face);
            // setCompoundDrawables draws nothing without bounds, so they are taken from the
            // drawable's own size here.
            topIcon.setBounds(0, 0, topIcon.getIntrinsicWidth(), topIcon.getMinimumHeight());
            emptyText.setCompoundDrawables(null, topIcon, null, null);
            emptyButton.setText(buttonMessage);
            emptyButton.setOnClickListener(this);
            emptyButton.setVisibility(View.VISIBLE);
            if (adapter != null) {
                // Clearing the adapter stops the old rows from reappearing when the refresh layout
                // is shown again.
                adapter.setData(null);
            }
        } else {
            // 如果空view显示了，隐藏它
            refreshLayout.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshAuto() {
        // autoRefresh starts the pull-to-refresh flow in code, which reaches onRefreshBegin with
        // isAutoRefresh true, 200 ms after posting.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 200);
    }

    @Override
    public void onRequestResult(final boolean success, final String type, final String message) {
        if (getHost() == null) {
            return;
        }
        // A successful callback ends pull-to-refresh and, 800 ms later, replaces the list with the
        // empty state chosen by type. A failure keeps the list and passes -1 for type_net_error or
        // 0 for any other type to recyclerView.a.
        if (success) {
            if (refreshLayout != null) {
                // 如果是下拉刷新请求完成，先调用结束刷新方法
                refreshLayout.refreshComplete();
            }
        }
        // 如果是探底请求完成，调用listview的完成加载更多数据方法
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the fragment can detach during the 800 ms delay.
                if (getHost() == null) {
                    return;
                }
                if (success) {
                    showEmptyState(true, type, message);
                } else if ("type_net_error".equals(type)) {
                    recyclerView.a(-1);
                } else {
                    recyclerView.a(0);
                }
            }
        }, 800);
    }

    /**
     * The type picks the icon and default text: type_return_empty, type_net_error, or anything
     * else, including null, for the load-failed pair; a non-empty msg replaces only the text. Here
     * the whole empty view is clickable and the button hidden, so a tap reaches onClick, which
     * hides it and refreshes.
     */
    protected void showEmptyState(boolean show, String type, String msg) {
        if (getActivity() != null) {
            if (show) {
                ensureEmptyView();
                if (refreshLayout != null) {
                    refreshLayout.setVisibility(View.GONE);
                }
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(this);
                // 如果是服务端error，获取后台返回失败提示
                Drawable topIcon;
                if (("type_return_empty").equals(type)) {
                    topIcon = getResources().getDrawable(R.drawable.lib_view_icon_empty_data);
                    emptyText.setText(R.string.lib_view_res_empty_tip);
                } else if (("type_net_error").equals(type)) {
                    topIcon = getResources().getDrawable(R.drawable.lib_view_icon_network_error);
                    emptyText.setText(R.string.lib_view_net_fail_tip);
                } else {
                    topIcon = getResources().getDrawable(R.drawable.lib_view_icon_load_failed);
                    emptyText.setText(R.string.lib_view_load_fail_tip);
                }
                if (StringUtils.isNotEmpty(msg)) {
                    emptyText.setText(msg);
                }
                // Unlike showEmptyView, this setter sizes the drawable from its intrinsic bounds,
                // so no manual setBounds is needed.
                emptyText.setCompoundDrawablesWithIntrinsicBounds(null, topIcon, null, null);
                emptyButton.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.setData(null);
                }
                if (recyclerView != null) {
                    recyclerView.a(true);
                }
            } else {
                if (refreshLayout != null) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onNoMoreData() {
        if (getHost() == null) {
            return;
        }
        // 设置禁止再次触发底部加载的事件
        recyclerView.a(false);
        // 设置footerView为没有更多状态
        recyclerView.a(2);
    }

    /**
     * 刷新或者加载list列表数据
     */
    @Override
    public void onDataLoaded(boolean isRefresh, final List<?> datalist) {
        // getContext is checked as well because bindListData in subclasses builds the adapter from
        // it.
        if (getHost() == null || getContext() == null) {
            return;
        }
        // Any empty state from an earlier failure is hidden before the rows are shown.
        showEmptyState(false, null, null);
        if (adapter == null) {
            // The raw cast needs datalist to be an ArrayList or null; any other List type throws
            // ClassCastException here.
            bindListData((ArrayList) datalist);
        } else {
            if (isRefresh) {
                recyclerView.a();
                bindListData((ArrayList) datalist);
            } else {
                // For a next page no list is handed to the adapter, so new rows show up only if
                // datalist is the same list instance the adapter already holds.
                adapter.notifyDataSetChanged();
            }
        }
        if (isRefresh) {
            // 如果是下拉刷新请求完成，先调用结束刷新方法
            stopRefreshing();
        }
        recyclerView.a(1);
    }

    @Override
    public void onItemChanged(int position_item) {
        if (adapter != null) {
            adapter.notifyItemChanged(position_item);
        }
    }

    @Override
    public void onDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定数据给adapter，子类实现时创建adapter
     */
    protected abstract void bindListData(ArrayList<?> listDatas);

    @Override
    public void onClick(View v) {
        // Only a tap on the empty view is handled; the button from showEmptyView is left to
        // subclasses.
        if (v == emptyView) {
            showEmptyState(false, null, null);
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the presenter keep its paging state across recreation; createPresenter in
        // subclasses is where it may read it back.
        if (presenter != null) {
            presenter.saveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.cancelRequest();
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if (refreshChecker != null) {
            // Both must allow it: the checker's veto and the list being scrolled to its top.
            return refreshChecker.canDoRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
        }
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (presenter != null) {
            // The flag tells the presenter whether the refresh was started in code by autoRefresh
            // or by a user's pull.
            presenter.requestFirstPage(refreshLayout.isAutoRefresh());
        }
    }

    @Override
    public void onLoadMore() {
        presenter.requestNextPage();
    }

    @Override
    public void stopRefreshing() {
        // Skipped once the fragment is detached or before initViews has run.
        if (getHost() != null && refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 页面自己请求时（不用下拉刷新）的等待框
     */
    public void showLoading() {
        showWaitingDialog();
    }

    public void hideLoading() {
        dismissWaitingDialog();
    }

    @Override
    public void scrollToPosition(int viewPosition) {
        recyclerView.smoothScrollToPosition(viewPosition);
    }
}
