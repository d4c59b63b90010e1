/*
 * Shows hot search words in a GridView and logs browse and click statistics. getInstance puts the
 * stats entry, MV-DIY flag and DIY type into the arguments, and onCreate reads them back before it
 * builds SearchHotPresenter. requestOrLoadData starts the hot-word request through the presenter.
 * displayHotWord takes a fetched list, pads it to an even length, and either creates the grid
 * adapter or refreshes it. A grid click passes the position to the presenter and logs the word at
 * that position, so the grid and mHotWordList must stay in the same order.
 */
package com.iflytek.kuyin.bizsearch.textsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordResult;
import com.iflytek.lib.view.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索热词列表
 */
public class SearchHotFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Created in onCreate, then used by onDestroy, onItemClick and getHotWordResult, so none of
     * these may run before onCreate.
     */
    public SearchHotPresenter mHotSearchPresenter;
    public GridView mHotShowGridView;
    public SearchHotAdapter mHotSearchAdapter;
    public View mEmptyView;
    public StatsEntryInfo mStatsEntryInfo;

    /**
     * Set only on the field and not stored in the arguments, so only instances built through
     * getInstance have it.
     */
    public OnAddToHistoryListener mAddToHistoryListener;

    public SearchHotFragment() {
    }

    /**
     * @return 返回SearchHotFragment
     */
    public static SearchHotFragment getInstance(OnAddToHistoryListener listener,
            StatsEntryInfo statsEntryInfo, boolean forMvDiy, int diyType) {
        // These bundle keys must match the ones onCreate reads. The flag and type are stored as a
        // boxed Boolean and Integer through putSerializable, and the typed getters in onCreate
        // still read them.
        SearchHotFragment fragment = new SearchHotFragment();
        fragment.mAddToHistoryListener = listener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("statsentryinfo", statsEntryInfo);
        bundle.putSerializable("key_from_mv_diy", forMvDiy);
        bundle.putSerializable("key_mv_diy_type", diyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * isFirst is true when data is first requested and false on each later return to visibility.
     * It becomes "1" or "0" in event SS01002.
     */
    private void onBrowseEvent(boolean isFirst) {
        Map<String, String> extMap = new HashMap<>();
        extMap.put("d_tab", "大家都在搜");
        extMap.put("d_isfirst", isFirst ? "1" : "0");
        StatsHelper.onOptPageEvent("SS01002", extMap, null, null,
                null, mStatsEntryInfo);
    }

    /**
     * 热词数据
     */
    public List<Word> mHotWordList;
    /**
     * Both values come from the arguments in onCreate. mForMv goes to the presenter, and mDiyType
     * is passed on every search made from a click.
     */
    public boolean mForMv;
    public int mDiyType;

    /**
     * 展示热词到GridView
     */
    public void displayHotWord(List<Word> hotWordList) {
        // Hides the empty view before the words are shown, so a list that arrives after an empty
        // state replaces it.
        showOrHideEmptyView(false);
        mHotWordList = hotWordList;

        //补齐为偶数个
        if (mHotWordList.size() % 2 == 1) {
            mHotWordList.add(new Word());
        }
        // The adapter is created on the first call only. Later calls hand the new list to the same
        // adapter through replaceData.
        if (mHotSearchAdapter == null) {
            mHotSearchAdapter = new SearchHotAdapter(getContext(), mHotWordList);
            mHotShowGridView.setAdapter(mHotSearchAdapter);
        } else {
            mHotSearchAdapter.replaceData(mHotWordList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // getInstance or given the same arguments.
        mStatsEntryInfo = (StatsEntryInfo) getArguments().getSerializable("statsentryinfo");
        mForMv = getArguments().getBoolean("key_from_mv_diy", false);
        mDiyType = getArguments().getInt("key_mv_diy_type");
        // The host activity is cast to BaseSearchFragmentActivity, so this fragment can only be
        // attached to that activity type.
        mHotSearchPresenter = new SearchHotPresenter((BaseSearchFragmentActivity) getActivity(), this,
                mForMv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.biz_search_hot_layout, null);
        mHotShowGridView = view.findViewById(R.id.search_hot_show_grv);
        mEmptyView = view.findViewById(R.id.rlyt_empty);
        mHotShowGridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any hot-word request still pending from the presenter once the fragment is
        // destroyed.
        mHotSearchPresenter.cancelRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position goes to the presenter unchanged, together with the stats entry and DIY
        // type.
        mHotSearchPresenter.gotoSearchResult(position, mStatsEntryInfo, mDiyType);

        Map<String, String> extMap = new HashMap<>();
        // Looks up the clicked word in mHotWordList by the same position. The page number is fixed
        // at "0", and the position is also passed to the event as a string.
        extMap.put("d_word", mHotWordList.get(position).w);
        extMap.put("d_pageno", "0");
        extMap.put("i_hwssid", mHotSearchPresenter.getSsid());
        StatsHelper.onOptPageEvent("SS01003", extMap, null, null,
                String.valueOf(position), mStatsEntryInfo);
    }

    /**
     * 查询数据
     */
    @Override
    public void requestOrLoadData() {
        // Starts the hot-word fetch and logs the first browse event with isFirst set to true.
        mHotSearchPresenter.requestHotWord();
        onBrowseEvent(true);
    }

    @Override
    public void onViewVisibleChanged(boolean visible) {
        // Only a change to visible is logged. Becoming hidden records nothing.
        if (visible) {
            onBrowseEvent(false);
        }
    }

    public void showOrHideEmptyView(boolean isShow) {
        if (isShow) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the parent fragment read the presenter's last hot-word result.
     */
    public QuerySearchHotWordResult getHotWordResult() {
        return mHotSearchPresenter.getHotWordResult();
    }

    /**
     * Implemented by the parent fragment: onAddToHistory saves a chosen word, and
     * notifyHistoryChanged refreshes the history tab.
     */
    public interface OnAddToHistoryListener {
        void onAddToHistory(SearchWord searchWord);

        void notifyHistoryChanged();
    }
}
