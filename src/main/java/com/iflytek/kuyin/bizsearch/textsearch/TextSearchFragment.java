/*
 * Hosts two tabs, hot search and search history, in a NoScrollViewPager tied to a
 * SlidingTabLayout, and connects the two child fragments. It implements the callback interfaces of
 * both children. The history tab asks it for the hot-word result, which it reads from the hot tab,
 * and the hot tab sends it words to add to history. startSearch, from ISearchEvent, passes the
 * search to TextSearchPresenter, saves the word to the search-history database on a background
 * executor, and refreshes the history tab. onCreate reads the arguments before onCreateView runs,
 * so the children get the stats entry, MV-DIY flag and DIY type when initView creates them.
 */
package com.iflytek.kuyin.bizsearch.textsearch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.db.AppDatabase;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.corebusiness.search.ISearchEvent;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordResult;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.custom.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文字搜索界面fragment
 */
public class TextSearchFragment extends BaseFragment implements View.OnClickListener
        , SearchHistoryFragment.OnGetHotWordResultListener
        , SearchHotFragment.OnAddToHistoryListener
        , ISearchEvent {
    public SlidingTabLayout mSlidingTabLayout;
    public NoScrollViewPager mSearchTextViewPager;
    /**
     * Order matters: index 0 is the hot tab and index 1 is the history tab, which must match the
     * titles set in initView.
     */
    public ArrayList<Fragment> mFragmentList;
    public SearchHistoryFragment mSearchHistoryFragment;
    public SearchHotFragment mSearchHotFragment;
    public StatsEntryInfo mStatsEntryInfo;
    public boolean mForMvDiy = false;
    public int mDiyType;

    public TextSearchPresenter mTextSearchPresenter;

    private void initView(View contentView) {
        mSearchTextViewPager = (NoScrollViewPager) contentView.findViewById(R.id.textsearch_vp);
        mSearchTextViewPager.setNoScroll(true);
        mSlidingTabLayout = contentView.findViewById(R.id.biz_search_textsearch_pager_indicator);

        mSearchTextViewPager.setVisibility(View.VISIBLE);
        mSlidingTabLayout.setVisibility(View.VISIBLE);
        // The child fragments are built only while the list is empty.
        if (ListUtils.isEmpty(mFragmentList)) {
            mFragmentList = new ArrayList<>();
            mSearchHotFragment = SearchHotFragment.getInstance(this, mStatsEntryInfo, mForMvDiy, mDiyType);
            mSearchHistoryFragment = SearchHistoryFragment.getInstance(this, mStatsEntryInfo, mForMvDiy, mDiyType);
            mFragmentList.add(mSearchHotFragment);
            mFragmentList.add(mSearchHistoryFragment);
        }
        // A new adapter is built on every view creation, backed by the child fragment manager so
        // the pages are nested fragments of this one.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        adapter.setTitles(Arrays.asList("热门搜索", "搜索历史"));
        mSearchTextViewPager.setAdapter(adapter);
        // The tab layout is bound after the adapter is set, so it can build its tabs from the
        // pager's adapter and titles.
        mSlidingTabLayout.setViewPager(mSearchTextViewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_search_textsearch, null);
        initView(view);
        return view;
    }

    @Override
    public QuerySearchHotWordResult onGetHotWordResult() {
        // Passes the request to the hot tab. mSearchHotFragment exists only after initView has
        // run.
        return getHotWordResult();
    }

    @Override
    public void onClick(View v) {
    }

    public QuerySearchHotWordResult getHotWordResult() {
        return mSearchHotFragment.getHotWordResult();
    }

    @Override
    public void notifyHistoryChanged() {
        // Called from the hot tab, so the history list reloads without saving a new word.
        mSearchHistoryFragment.updateHistoryList();
    }

    @Override
    public void onAddToHistory(SearchWord word) {
        // The context is read once and checked, because the fragment may not be attached. The
        // timestamp and database insert then run on CommonExecuter, off the calling thread.
        final Context context = getContext();
        if (context != null) {
            CommonExecuter.run(() -> {
                word.modifyTime = System.currentTimeMillis();
                AppDatabase.getInstance(context).searchHistoryDao().insertSearchWord(word);
            });
        }
        mSearchHistoryFragment.updateHistoryList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here. Without them the flag stays false, the type 0 and the stats
        // entry null, and those values are passed on to the presenter and the children.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mForMvDiy = bundle.getBoolean("key_from_mv_diy", false);
            mDiyType = bundle.getInt("key_mv_diy_type");
            mStatsEntryInfo = (StatsEntryInfo) bundle.getSerializable("statsentryinfo");
        }
        // Created after the arguments are read, so the presenter gets the stats entry from the
        // bundle.
        mTextSearchPresenter = new TextSearchPresenter(getContext(), this, mStatsEntryInfo);
    }

    @Override
    public void startSearch(SearchWord searchWord, String searchId) {
        // The MV-DIY flag and type go with every search. The word is then stored in history with a
        // fresh modifyTime, the same way as in onAddToHistory.
        mTextSearchPresenter.startSearch(searchWord, searchId, mForMvDiy, mDiyType);
        final Context context = getContext();
        if (context != null) {
            CommonExecuter.run(() -> {
                searchWord.modifyTime = System.currentTimeMillis();
                AppDatabase.getInstance(context).searchHistoryDao().insertSearchWord(searchWord);
            });
        }
        mSearchHistoryFragment.updateHistoryList();
    }
}
