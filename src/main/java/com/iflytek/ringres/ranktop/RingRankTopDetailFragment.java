/*
 * One page of the rank list, showing a column's rings. createNewInstance packs the column, index
 * and parent stats entry into the arguments, and createPresenter reads them back with an optional
 * CDN rings URL to build the presenter. When no column was passed, a bare column named by the
 * title argument is used, so a page opened with only a CDN URL still has a name.
 */
package com.iflytek.ringres.ranktop;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;
import com.iflytek.kuyin.bizringbase.impl.SimpleRingListAdapter;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.List;

/**
 * 排行榜的一页：一个栏目的铃声列表
 */
public class RingRankTopDetailFragment extends BaseListFragment<RingRankTopDetailPresenter> implements IRingListView {

    public static final String ARG_COLRES = "arg_colres";
    public static final String ARG_INDEX = "arg_index";
    public static final String ARG_ENTRY_INFO = "statsentryinfo";
    /**
     * 铃声列表的CDN地址（推送打开的专辑、分类、排行）与页面标题
     */
    public static final String ARG_CDN_RINGS_URL = "arg_cdn_rings_url";
    public static final String ARG_TITLE = "arg_title";

    /**
     * 栏目在排行榜里的位置（即页序）
     */
    public int mIndex;

    /**
     * Arguments built here carry no ARG_CDN_RINGS_URL or ARG_TITLE, so such a page loads by column
     * id and getTitle returns null.
     */
    public static RingRankTopDetailFragment createNewInstance(ColRes colRes, int index, StatsEntryInfo parentEntryInfo) {
        RingRankTopDetailFragment fragment = new RingRankTopDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COLRES, colRes);
        args.putInt(ARG_INDEX, index);
        args.putSerializable(ARG_ENTRY_INFO, parentEntryInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RingRankTopDetailPresenter createPresenter(Bundle savedInstanceState, Bundle arguments, StatsLocInfo info) {
        ColRes colRes = (ColRes) arguments.getSerializable(ARG_COLRES);
        // The presenter reads the column's name and id when it is built, so a column must always
        // be given; the substitute gets only the title as its name.
        if (colRes == null) {
            colRes = new ColRes();
            colRes.nm = arguments.getString(ARG_TITLE);
        }
        // getInt gives 0 when the index is missing, so such a page counts as the first.
        mIndex = arguments.getInt(ARG_INDEX);
        return new RingRankTopDetailPresenter(getContext(), this, colRes, arguments.getString(ARG_CDN_RINGS_URL),
                (StatsEntryInfo) arguments.getSerializable(ARG_ENTRY_INFO));
    }

    @Override
    public String getTitle() {
        return getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
    }

    @Override
    public BaseListAdapter createAdapter(List<?> data) {
        // The adapter gets the presenter as well as the data and list view.
        return new SimpleRingListAdapter(getContext(), data, mPresenter, mRecyclerView);
    }

    @Override
    public void onScrollItemVisible(int position) {
        // Scrolls only when the target is below the last visible row; a row above or on screen
        // leaves the list where it is. The cast needs a LinearLayoutManager.
        if (position > ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition()) {
            mRecyclerView.scrollToPosition(position);
        }
    }
}
