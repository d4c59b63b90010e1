/*
 * Hosts a tabbed pager of category columns and switches between that content and a failure view
 * that is only inflated when first needed. The presenter is created in onCreate. requestOrLoadData
 * asks it for the column menu, and it answers through refreshCategoryList, which binds a new
 * CategoryListAdapter to the pager and tab strip, or through showEmptyView. A local broadcast with
 * action "switch_mv_first_index" is registered in onCreate and unregistered in onDestroy; when it
 * arrives, the pager jumps back to its first page. A waiting dialog follows the presenter's
 * request state and the fragment's visibility.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.lib.view.popuptablayout.PopupTabLayout;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist.CategoryResourceListFragment;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.IListViewBackTop;

import java.util.List;

/**
 * 列表分类Fragment
 *
 */
public class MvRingCategoryFragment extends BaseFragment implements BizMvCategoryMVPContract.CategoryView,
        IListViewBackTop, View.OnClickListener {

    public static final String TAG = "MvRingCategoryFragment";

    /**
     * Message id for the delayed dismissal that refreshCategoryList posts to the handler, which
     * handleMessage acts on.
     */
    public static final int MSG_ID_DISMISS_WAITING_DLG = 110;

    public ViewPager mViewPager;
    public CategoryListAdapter mAdapter;

    public TextView mEmptyHintTV;
    public View mContentLayout;
    public View mEmptyLayout;
    public ViewStub mEmptyVS;

    public PopupTabLayout mSlidingTabLayout;

    public BizMvCategoryMVPContract.CategoryPresenter mPresenter;

    public LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Moves the pager back to page 0 when the "switch_mv_first_index" broadcast arrives; nothing
     * happens before the view has been created.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && StringUtil.isSameText(intent.getAction(), "switch_mv_first_index")) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(0);
                }
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_ID_DISMISS_WAITING_DLG) {
            dismissWaitingDialog();
        }
    }

    @Override
    public boolean isViewAttached() {
        // The view counts as attached only when the fragment both has a context and is added.
        return getContext() != null && isAdded();
    }

    @Override
    public boolean isViewDetached() {
        return isDetached();
    }

    @Override
    public void onClick(View v) {
        // Tapping the failure view acts as a retry: it hides that view, shows the content again
        // and issues a new request.
        if (v == mEmptyLayout) {
            mEmptyLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
            requestOrLoadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mPresenter = new MvCategoryColumnsPresenterImpl(this);

        // The receiver is registered here rather than with the view, so it outlives view
        // recreation until onDestroy unregisters it.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter("switch_mv_first_index");
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.biz_mv_category_fragment_layout, null);
        mContentLayout = contentView.findViewById(R.id.content_layout);

        mSlidingTabLayout = (PopupTabLayout) contentView.findViewById(R.id.biz_mv_category_pager_indicator);
        mSlidingTabLayout.setId(View.generateViewId());
        mViewPager = (ViewPager) contentView.findViewById(R.id.biz_mv_category_view_pager);
        // Keeps up to four pages on each side of the current one alive, so their fragments are not
        // rebuilt when the user swipes nearby.
        mViewPager.setOffscreenPageLimit(4);

        // The stub stays uninflated until the first failure; showEmptyView inflates it.
        mEmptyVS = contentView.findViewById(R.id.vstub_query_failed);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onViewVisibleChanged(boolean isVisibleToUser) {
        // The dialog is shown only while the fragment is visible and a request is in flight. In
        // every other case it is dismissed, so it never stays over a hidden fragment.
        if (isVisibleToUser) {
            if (mPresenter.isRequesting()) {
                showWaitingDialog();
            } else {
                dismissWaitingDialog();
            }
        } else {
            dismissWaitingDialog();
        }
    }

    @Override
    public void refreshCategoryList(List<MVColumnSimple> mvColumnList, long categoryId, long subCategoryId) {
        // Dismissal goes through the handler with a 200 ms delay instead of happening right away.
        mHandler.sendEmptyMessageDelayed(MSG_ID_DISMISS_WAITING_DLG, 200);
        // Restores the content area when the previous result had shown the failure view.
        if (mContentLayout.getVisibility() != View.VISIBLE) {
            mContentLayout.setVisibility(View.VISIBLE);
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }

        // A new adapter is built for every result, and its fragments live in the child fragment
        // manager.
        mAdapter = new CategoryListAdapter(getChildFragmentManager(), mvColumnList, categoryId, subCategoryId);
        mViewPager.setAdapter(mAdapter);
        // The tab strip is bound after the adapter is set, so it reads the new page count and
        // titles.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void requestOrLoadData() {
        showWaitingDialog();
        // Requests the columns for the category id held in the global config.
        mPresenter.queryMvMenu(GlobalConfigCenter.getInstance().getMvCategoryId(getContext()), 0);
    }

    @Override
    public void scrollToTop() {
        if (mAdapter != null) {
            // Returns the same fragment instance that the adapter built in its constructor, or
            // null when the current index has no page.
            CategoryResourceListFragment listFragment = mAdapter.getItem(mViewPager.getCurrentItem());
            if (listFragment != null) {
                listFragment.scrollToTop();
            }
        }
    }

    @Override
    public void showEmptyView(String errorTip, boolean isNetError) {
        dismissWaitingDialog();
        // The stub is inflated at most once; mEmptyVS is then cleared and later calls reuse
        // mEmptyLayout.
        if (mEmptyLayout == null) {
            if (mEmptyVS != null) {
                mEmptyLayout = mEmptyVS.inflate();
                mEmptyLayout.setOnClickListener(this);
                mEmptyHintTV = mEmptyLayout.findViewById(R.id.tv_empty);
                mEmptyVS = null;
            }
        }

        // With no stub and no inflated layout there is nothing to show, so the content stays as it
        // is.
        if (mEmptyLayout == null) {
            return;
        }
        mEmptyLayout.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);

        // Hint text priority: an explicit errorTip first, then the network-failure string,
        // otherwise the empty-resource string.
        if (!TextUtils.isEmpty(errorTip) && mEmptyLayout != null) {
            mEmptyHintTV.setText(errorTip);
        } else if (isNetError) {
            mEmptyHintTV.setText(com.iflytek.lib.view.R.string.lib_view_net_fail_tip);
        } else {
            mEmptyHintTV.setText(com.iflytek.lib.view.R.string.lib_view_res_empty_tip);
        }
    }
}
