/*
 * Implements a paged pull-to-refresh list screen driven by a presenter. initView wires the
 * PtrFrameLayout and XRecyclerView from the inflated layout; a pull or requestOrLoadData reaches
 * onRefreshBegin, which asks the presenter for the first page, and onLoadMore asks for the next
 * one. The IBaseListView callbacks receive page data or errors: they build the adapter on first
 * data, end the refresh and update the list's loading state. Errors replace the list with a lazily
 * inflated failure view after mDelayShowFailedTime, and tapping that view refreshes again.
 */
package com.iflytek.lib.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IRefreshParentChecker;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public abstract class BaseListFragment<T extends IBaseListPresenter> extends BaseFragment<T>
        implements IBaseListView, View.OnClickListener, PtrHandler, XRecyclerView.a_2 {

    public PtrFrameLayout mPtrFrameLayout;
    public XRecyclerView mRecyclerView;
    public BaseListAdapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    public HorizontalDividerItemDecoration mDecoration;
    public ViewStub mFailedViewStub;
    public View mFailedLLyt;
    public TextView mEmptyTipsTv;
    public TextView mEmptyBtn;
    /**
     * Delay in milliseconds before error states are shown, 800 by default; changed through
     * setDelayShowFailedTime.
     */
    public long mDelayShowFailedTime = 800;

    //校验父层是否可以向下拉刷新
    public IRefreshParentChecker mParentChecker;

    /**
     * Subclasses may return another layout, but it must contain the ids ptr_frame, xrecyclerview
     * and vstub_query_failed, because initView and initFailedLayout cast and use those views.
     */
    public int getLayoutId() {
        return R.layout.lib_view_fragment_recycle_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container; the framework attaches the returned view.
        View view = inflater.inflate(getLayoutId(), null);
        initView(view);
        return view;
    }

    /**
     * With the adapter dropped, the next onRefreshData builds a new one through createAdapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    public void initView(View view) {
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
        mPtrFrameLayout.setPtrHandler(this);
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);

        mRecyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        mLayoutManager = initLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        // An adapter that already exists, such as one from an earlier view, is attached here;
        // otherwise the first onRefreshData creates it.
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
        }

        mFailedViewStub = (ViewStub) view.findViewById(R.id.vstub_query_failed);
        // Cleared so initFailedLayout inflates this view's stub instead of reusing a failure view
        // from an earlier onCreateView.
        mFailedLLyt = null;

    }

    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    }

    /**
     * Inflates the failure view at most once: a ViewStub can be inflated only a single time, so
     * the stub is dropped afterwards and later calls return early. initView must have run first.
     */
    public void initFailedLayout() {
        if (mFailedLLyt != null) {
            return;
        }
        mFailedLLyt = mFailedViewStub.inflate();
        mEmptyTipsTv = mFailedLLyt.findViewById(R.id.tv_empty);
        mEmptyBtn = mFailedLLyt.findViewById(R.id.btn_empty);
        mFailedViewStub = null;
    }

    /**
     * Pulling starts only when the list is at its top and, if a parent checker is set, the parent
     * also allows it; the list is checked rather than the content view passed in.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if (mParentChecker != null) {
            return mParentChecker.canDoRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
        } else {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
        }
    }

    /**
     * Starts a refresh 200 ms later; autoRefresh leads to onRefreshBegin, which asks the presenter
     * for the first page.
     */
    @Override
    public void requestOrLoadData() {
        mPtrFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh();
            }

        }, 200);
    }

    public abstract BaseListAdapter createAdapter(List<?> data);

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (mPresenter != null) {
            mPresenter.requestFirstPage(mPtrFrameLayout.isAutoRefresh());
        }
    }

    /**
     * Hides any failure view, creates the adapter on first data or swaps the list into the
     * existing one, calls refreshComplete, then branches on noMore for the list calls.
     */
    @Override
    public void onRefreshData(List<?> data, boolean noMore) {
        if (!isViewAttached()) {
            return;
        }
        showFailedLayout(false, 0, null);
        // 设置新数据源
        if (mAdapter == null) {
            mAdapter = createAdapter(data);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRecyclerView.c();
            mAdapter.replaceData(data);
        }
        // 停止刷新
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
        if (noMore) {
            mRecyclerView.b(false);
            mRecyclerView.a(2);
        } else {
            mRecyclerView.a(1);
        }
    }

    /**
     * The refresh stops at once but the failure view waits mDelayShowFailedTime; attachment is
     * checked again in the Runnable because the fragment can detach meanwhile. With the default,
     * an error arriving at time t shows at t + 800 ms.
     */
    @Override
    public void onRefreshErrorTips(final int errorType, final String tipsStr) {
        if (!isViewAttached()) {
            return;
        }
        // 停止刷新
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
        mRecyclerView.postDelayed(new Runnable() {
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                showFailedLayout(true, errorType, tipsStr);
            }
        }, mDelayShowFailedTime);
    }

    /**
     * Redraws all rows from the list the adapter already holds; no-op until first data creates the
     * adapter.
     */
    @Override
    public void onRefreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshItem(int pos) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Ends the pull animation without touching the list or the failure view.
     */
    @Override
    public void onNoRefresh() {
        if (!isViewAttached()) {
            return;
        }
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * The data argument is not passed on: new rows appear only if the list the adapter already
     * holds has grown, since only notifyDataSetChanged is called.
     */
    @Override
    public void onLoadMoreData(List<?> data, boolean noMore) {
        if (!isViewAttached()) {
            return;
        }
        // 更新数据
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (noMore) {
            mRecyclerView.b(false);
            mRecyclerView.a(2);
        } else {
            mRecyclerView.a(1);
        }
    }

    /**
     * Applies the error state after the same delay as first-page errors, re-checking attachment
     * when the Runnable runs; errorType -2 takes one branch and every other value the other.
     */
    @Override
    public void onLoadMoreErrorTips(final int errorType, final String tipsStr) {
        if (!isViewAttached()) {
            return;
        }
        mRecyclerView.postDelayed(new Runnable() {
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                // -2: network error
                if (-2 == errorType) {
                    mRecyclerView.a(-1);
                } else {
                    mRecyclerView.a(0);
                }
            }
        }, mDelayShowFailedTime);
    }

    @Override
    public void onNoMore() {
        if (!isViewAttached()) {
            return;
        }
        mRecyclerView.b(false);
        mRecyclerView.a(2);
    }

    @Override
    public void onLoadMore() {
        if (mPresenter != null) {
            mPresenter.requestNextPage();
        }
    }

    /**
     * Only a click on the failure view acts: it is hidden and a refresh starts 100 ms later, the
     * same path as requestOrLoadData.
     */
    @Override
    public void onClick(View view) {
        if (view == mFailedLLyt) // 重新加载
        {
            showFailedLayout(false, 0, null);
            mPtrFrameLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh();
                }

            }, 100);
        }
    }

    /**
     * Shows or hides the failure view in place of the pull-to-refresh frame. Returns early when
     * detached from an activity, since getResources would throw then.
     */
    public void showFailedLayout(boolean bShow, int errorType, String tipsStr) {
        if (getActivity() == null) {
            return;
        }
        if (bShow) {
            initFailedLayout();
            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.setVisibility(View.GONE);
            }
            mFailedLLyt.setVisibility(View.VISIBLE);
            mFailedLLyt.setOnClickListener(this);
            // Icon and default text follow errorType: -4 gives the empty-data pair, -2 the network
            // pair, any other value the load-failed pair. A non-empty tipsStr then replaces only
            // the text, so -2 with a custom tipsStr keeps the network icon.
            Drawable drawable;
            // -4: empty data, -2: network error
            if (-4 == errorType) {
                drawable = getResources().getDrawable(R.mipmap.lib_view_icon_empty_data);
                mEmptyTipsTv.setText(R.string.lib_view_res_empty_tip);
            } else if (-2 == errorType) {
                drawable = getResources().getDrawable(R.mipmap.lib_view_icon_network_error);
                mEmptyTipsTv.setText(R.string.lib_view_net_fail_tip);
            } else {
                drawable = getResources().getDrawable(R.mipmap.lib_view_icon_load_failed);
                mEmptyTipsTv.setText(R.string.lib_view_load_fail_tip);
            }
            if (StringUtil.isNotEmpty(tipsStr)) {
                mEmptyTipsTv.setText(tipsStr);
            }
            // The intrinsic-bounds variant sizes the icon itself, which setCompoundDrawables does
            // not.
            mEmptyTipsTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            mEmptyBtn.setVisibility(View.GONE);

            // Clears the rows so none remain behind the failure view when the list is shown again.
            if (mAdapter != null) {
                mAdapter.replaceData(null);
            }
            if (mRecyclerView != null) {
                mRecyclerView.b(true);
            }
        } else {
            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.setVisibility(View.VISIBLE);
            }
            if (mFailedLLyt != null) {
                mFailedLLyt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the failure view as a prompt with a smile icon, the given text and a visible button;
     * the view itself stops taking clicks and the button gets this fragment as listener.
     */
    public void showLoginLayout(boolean bShow, String tips, String buttonText) {
        if (bShow) {
            initFailedLayout();
            mPtrFrameLayout.setVisibility(View.GONE);
            mFailedLLyt.setVisibility(View.VISIBLE);
            mFailedLLyt.setOnClickListener(null);
            mEmptyTipsTv.setText(tips);
            Drawable drawable;
            drawable = getResources().getDrawable(R.mipmap.lib_view_smile_face);
            // setCompoundDrawables draws nothing until bounds are set, so width and height are
            // taken from the drawable here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            mEmptyTipsTv.setCompoundDrawables(null, drawable, null, null);
            mEmptyBtn.setText(buttonText);
            mEmptyBtn.setOnClickListener(this);
            mEmptyBtn.setVisibility(View.VISIBLE);

            if (mAdapter != null) {
                mAdapter.replaceData(null);
            }
        } else {
            mPtrFrameLayout.setVisibility(View.VISIBLE);
            if (mFailedLLyt != null) {
                mFailedLLyt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置数据提示延迟显示时间
     *
     * @param showFailedTime 延迟显示的时间
     */
    public void setDelayShowFailedTime(long showFailedTime) {
        this.mDelayShowFailedTime = showFailedTime;
    }

    /**
     * Lets an enclosing view veto pulls in checkCanDoRefresh; null removes that check.
     */
    public void setRefreshParentChecker(IRefreshParentChecker checker) {
        mParentChecker = checker;
    }
}
