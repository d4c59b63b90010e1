package com.iflytek.ringres.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.ringres.guidetips.RecommendTabTipsDialog;
import com.iflytek.ringres.recommend.adapter.RecommendTabAdapter;

import java.util.List;

/**
 * 首页铃声tab：推荐流（标题行之下是推荐铃声等各类行），下拉刷新、上拉加载下一页。
 * 第一次看到时显示引导提示。
 */
public class RecommendTabFragment extends BaseListFragment<RecommendTabPresenter> implements IRecommendTabView {

    /**
     * 是否还要显示首页引导提示（提示框关闭时写 false）
     */
    public static final String NEED_SHOW_RECOMMEND_TIPS = "need_show_recommend_tips";
    public static final String KEY_FROM_PUSH = "from_push";

    public RecommendTabAdapter mRecommendAdapter;
    public boolean mFromPush;
    public RecommendTabTipsDialog mTipsDialog;

    @Override
    public RecommendTabPresenter createPresenter(Bundle savedInstanceState, Bundle arguments, StatsLocInfo info) {
        if (arguments != null) {
            mFromPush = arguments.getBoolean(KEY_FROM_PUSH, false);
        }
        return new RecommendTabPresenter(getContext(), this, info);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mRecommendAdapter = new RecommendTabAdapter(getContext(), mPresenter, this);
        // The adapter reads data rows after its one header row.
        mRecommendAdapter.setHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.biz_ring_recommend_header, mRecyclerView, false));
        mRecyclerView.setAdapter(mRecommendAdapter);
    }

    @Override
    public void requestOrLoadData() {
        super.requestOrLoadData();
        showTipsIfNeed();
    }

    /**
     * The guide tips show once (until their dialog writes false), and not when opened from a push.
     */
    public void showTipsIfNeed() {
        if (mFromPush || getActivity() == null) {
            return;
        }
        if (new SharedPreferencesUtils(getContext()).getBoolean(NEED_SHOW_RECOMMEND_TIPS, true)) {
            mTipsDialog = new RecommendTabTipsDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            mTipsDialog.show();
        }
    }

    /**
     * The feed's adapter is not a list adapter of the base list page; its rows come from the
     * presenter (see onRefreshData).
     */
    @Override
    public BaseListAdapter createAdapter(List<?> data) {
        throw new UnsupportedOperationException("the feed uses RecommendTabAdapter");
    }

    @Override
    public void onRefreshData(List<?> data, boolean noMore) {
        if (!isViewAttached()) {
            return;
        }
        showFailedLayout(false, 0, null);
        mPtrFrameLayout.refreshComplete();
        showRows(noMore);
    }

    @Override
    public void onLoadMoreData(List<?> data, boolean noMore) {
        if (!isViewAttached()) {
            return;
        }
        showRows(noMore);
    }

    /**
     * Redraws the feed from the presenter's rows; the footer shows "no more" on the last page.
     */
    private void showRows(boolean noMore) {
        mRecommendAdapter.replaceData(mPresenter.getIRecommendDatas());
        mRecommendAdapter.notifyDataSetChanged();
        if (noMore) {
            mRecyclerView.b(false);
            mRecyclerView.a(2);
        } else {
            mRecyclerView.a(1);
        }
    }

    @Override
    public void onRefreshList() {
        if (mRecommendAdapter != null) {
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * pos is an index of the presenter's ring list.
     */
    @Override
    public void onRefreshItem(int pos) {
        if (mRecommendAdapter != null) {
            mRecommendAdapter.notifyItemChangedByRingPos(pos);
        }
    }

    @Override
    public void onScrollItemVisible(int position) {
        if (mRecommendAdapter != null) {
            int adapterPos = mRecommendAdapter.getRingAtAdapterPosition(position);
            if (adapterPos >= 0) {
                mRecyclerView.scrollToPosition(adapterPos);
            }
        }
    }

    @Override
    public void onRefreshUser(int position) {
        if (mRecommendAdapter != null) {
            mRecommendAdapter.refreshUser(position);
        }
    }

    /**
     * The holder at an adapter position, null when that row is not laid out.
     */
    public RecyclerView.ViewHolder getChildView(int adapterPos) {
        return mRecyclerView.findViewHolderForAdapterPosition(adapterPos);
    }

    @Override
    public void onDestroy() {
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
        }
        super.onDestroy();
    }
}
