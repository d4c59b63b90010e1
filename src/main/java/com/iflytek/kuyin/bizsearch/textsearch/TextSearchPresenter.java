/*
 * Builds the result-page intent with the activity's banner state, starts it with a callback that
 * runs on return, and, for a video search, finishes the search activity straight away.
 */
package com.iflytek.kuyin.bizsearch.textsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.searchresult.SearchResultFragment;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * 文字搜索页的搜索：打开搜索结果页，回来时刷新搜索历史并放回搜索框的文字
 */
public class TextSearchPresenter {
    public static final int REQUEST_CODE_SEARCH_RESULT = 3;

    private final Context mContext;
    private final TextSearchFragment mFragment;
    private final StatsEntryInfo mStatsEntryInfo;

    public TextSearchPresenter(Context context, TextSearchFragment fragment, StatsEntryInfo statsEntryInfo) {
        mContext = context;
        mFragment = fragment;
        mStatsEntryInfo = statsEntryInfo;
    }

    /**
     * @param from 搜索词的来源编号
     */
    public void startSearch(SearchWord searchWord, String from, boolean forMvDiy, int diyType) {
        Activity activity = mFragment.getActivity();
        // Works only inside a BaseSearchFragmentActivity; a detached fragment or another host
        // makes this a no-op.
        if (!(activity instanceof BaseSearchFragmentActivity)) {
            return;
        }
        final BaseSearchFragmentActivity searchActivity = (BaseSearchFragmentActivity) activity;
        Intent intent = SearchResultFragment.getGotoSearchResultIntent(mContext, searchWord, from, "1",
                forMvDiy, diyType, 0, mStatsEntryInfo, searchActivity.getBannerIsClosed());
        searchActivity.startActivityForResult(intent, REQUEST_CODE_SEARCH_RESULT, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                // History is refreshed on every return; the search box and banner change only when
                // data came back, and the banner closes only when close_recom_banner is true.
                mFragment.notifyHistoryChanged();
                if (data != null) {
                    searchActivity.updateSearchStr(data.getStringExtra(SearchResultFragment.EDITTEXT_CONTENT));
                    if (data.getBooleanExtra("close_recom_banner", false)) {
                        searchActivity.closeRecomBanner();
                    }
                }
            }
        });
        // finish runs right after the result page is started, so for a video search the search
        // page does not stay beneath it.
        if (forMvDiy) {
            searchActivity.finish();
        }
    }
}
