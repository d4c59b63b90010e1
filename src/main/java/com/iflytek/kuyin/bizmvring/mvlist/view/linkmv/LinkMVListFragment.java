/*
 * Shows one tab of a ring's linked videos as a two-column grid. Arguments are read into fields,
 * and createPresenter builds a LinkMVListPresenter from them. Each loaded page arrives in
 * bindListData and goes to a single MvRingListAdapter. The two getters let callers read the page
 * count and total from the presenter.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.linkmv;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.MvRingListAdapter;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.utility.DensityUtils;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

/**
 * 铃声关联视频页的一个标签（最热或最新）：两列的视频列表
 */
public class LinkMVListFragment extends BaseRecycleViewFragment {

    private RingResItem mRingResItem;
    private int mPosition;
    private int mLinkType;
    private StatsEntryInfo mStatsEntryInfo;

    @Override
    public void initArguments() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // The keys match the extras that MVRingImpl.goLinkMv puts; a missing link type
            // defaults to the hot tab.
            mRingResItem = (RingResItem) arguments.getSerializable("ring_link_mv");
            mPosition = arguments.getInt("ring_link_mv_pos");
            mLinkType = arguments.getInt(LinkMvTabFragment.LINK_MV_TYPE, LinkMvTabFragment.HOT_LINK_MV);
            mStatsEntryInfo = (StatsEntryInfo) arguments.getSerializable("bundle_argument_entry_stats");
        }
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        int padding = DensityUtils.dp2px(10.0F, getContext());
        // Padding is applied only on the left and top, 10 dp converted to pixels; right and bottom
        // stay 0.
        recyclerView.setPadding(padding, padding, 0, 0);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(R.drawable.biz_mv_ring_link_mv_result_divider)
                .build());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        // If the ring has not been read yet, the arguments are read now so the presenter is built
        // with them.
        if (mRingResItem == null) {
            initArguments();
        }
        // No search params are passed here; the entry stats are set separately.
        LinkMVListPresenter presenter = new LinkMVListPresenter(getContext(), mRingResItem, mPosition, null, mLinkType);
        presenter.setStatsEntryInfo(mStatsEntryInfo);
        return presenter;
    }

    @Override
    protected void bindListData(ArrayList<?> data) {
        // The adapter is created once, with the first page. Later calls only replace its data,
        // keeping the same adapter on the RecyclerView.
        if (adapter == null) {
            adapter = new MvRingListAdapter(getContext(), data, (LinkMVListPresenter) presenter, false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(data);
        }
    }

    /**
     * 已加载的页数
     */
    public long getCurrentMvPageNum() {
        // Returns 0 until a LinkMVListPresenter exists; after that, it returns the count kept by
        // the presenter, which is reset on each first-page request.
        return presenter instanceof LinkMVListPresenter ? ((LinkMVListPresenter) presenter).getPageNum() : 0;
    }

    /**
     * 铃声关联的视频总数（服务器回复的）
     */
    public long getTotalLinkMvNum() {
        return presenter instanceof LinkMVListPresenter ? ((LinkMVListPresenter) presenter).getTotal() : 0;
    }
}
