/*
 * Fetches hot search words and opens a search for the one tapped. requestHotWord uses the words
 * cached in RuntimeCacheMgr when there are any and otherwise requests them, caching a non-empty
 * reply; either way mHotWordResult holds the shown list that gotoSearchResult later indexes by
 * position. On return from the result page the history is refreshed and the search box text and
 * banner state are updated.
 */
package com.iflytek.kuyin.bizsearch.textsearch;

import android.content.Intent;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordParams;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordResult;
import com.iflytek.kuyin.bizsearch.searchresult.SearchResultFragment;
import com.iflytek.kuyin.service.entity.QuerySearchHotWordRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 热门搜索：取热词（先用内存里的，没有再请求），点热词时记入搜索历史并打开搜索结果
 */
public class SearchHotPresenter {
    /** 热词的来源编号 */
    public static final String SEARCH_FROM_HOT_WORD = "3";
    public static final int REQUEST_CODE_SEARCH_RESULT = 2;

    private final BaseSearchFragmentActivity mActivity;
    private final SearchHotFragment mFragment;
    private final boolean mForMv;
    private QuerySearchHotWordResult mHotWordResult;
    private BaseRequest mRequest;
    /**
     * Session id of the last hot-word request; a cache hit leaves it unchanged, so it is null if
     * no request was ever made.
     */
    private String mSsid;

    public SearchHotPresenter(BaseSearchFragmentActivity activity, SearchHotFragment fragment, boolean forMv) {
        mActivity = activity;
        mFragment = fragment;
        mForMv = forMv;
    }

    public void requestHotWord() {
        ArrayList<Word> words = RuntimeCacheMgr.getInstance().getSearchHotWords();
        if (ListUtils.isNotEmpty(words)) {
            // A result object is built around a copy of the cached words so gotoSearchResult can
            // index it like a fetched reply; no request is sent and no session id is made.
            mHotWordResult = new QuerySearchHotWordResult();
            mHotWordResult.data = new ArrayList<>(words);
            mFragment.displayHotWord(mHotWordResult.data);
            return;
        }
        // A request already in flight is dropped before the new one replaces mRequest.
        cancelRequest();
        QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest.Builder builder =
                QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest.newBuilder();
        // A random UUID with its dashes removed, 32 hex characters, serves as the session id for
        // this request.
        mSsid = UUID.randomUUID().toString().replace("-", "");
        builder.setSsid(mSsid);
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setPs(100);
        mRequest = KuYinRequestAPI.getInstance().request(new QuerySearchHotWordParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult baseResult) {
                        mRequest = null;
                        // Only a successful, non-empty reply is shown and cached; an empty reply,
                        // a failure or a null result shows the empty view, and mHotWordResult
                        // keeps its earlier value.
                        if (baseResult != null && baseResult.requestSuccess()
                                && ListUtils.isNotEmpty(((QuerySearchHotWordResult) baseResult).data)) {
                            mHotWordResult = (QuerySearchHotWordResult) baseResult;
                            // The cache gets its own copy of the list.
                            RuntimeCacheMgr.getInstance().setSearchHotWords(new ArrayList<>(mHotWordResult.data));
                            mFragment.displayHotWord(mHotWordResult.data);
                        } else {
                            mFragment.showOrHideEmptyView(true);
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                        mRequest = null;
                        mFragment.showOrHideEmptyView(true);
                    }
                }, null);
    }

    /**
     * 以第position个热词搜索；补齐用的空词不搜
     */
    public void gotoSearchResult(int position, StatsEntryInfo statsEntryInfo, int diyType) {
        // An unknown position, or a tap before any words are held, is ignored.
        if (mHotWordResult == null || !ListUtils.isIndexValid(mHotWordResult.data, position)) {
            return;
        }
        String w = mHotWordResult.data.get(position).w;
        if (StringUtil.isEmptyOrWhiteBlack(w)) {
            return;
        }
        SearchWord searchWord = new SearchWord(0, w, null, null, w);
        // The word goes into history before the result page opens, through the fragment's listener
        // when one is set.
        if (mFragment.mAddToHistoryListener != null) {
            mFragment.mAddToHistoryListener.onAddToHistory(searchWord);
        }
        Intent intent = SearchResultFragment.getGotoSearchResultIntent(mActivity, searchWord, SEARCH_FROM_HOT_WORD,
                "1", mForMv, diyType, 0, statsEntryInfo, mActivity.getBannerIsClosed());
        mActivity.startActivityForResult(intent, REQUEST_CODE_SEARCH_RESULT, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                // History is refreshed on every return, whatever the result code; the search box
                // and banner change only when the result page sent data back.
                if (mFragment.mAddToHistoryListener != null) {
                    mFragment.mAddToHistoryListener.notifyHistoryChanged();
                }
                if (data != null) {
                    mActivity.updateSearchStr(data.getStringExtra(SearchResultFragment.EDITTEXT_CONTENT));
                    if (data.getBooleanExtra("close_recom_banner", false)) {
                        mActivity.closeRecomBanner();
                    }
                }
            }
        });
        // For a video search the search page finishes as soon as the result page is started.
        if (mForMv) {
            mActivity.finish();
        }
    }

    public QuerySearchHotWordResult getHotWordResult() {
        return mHotWordResult;
    }

    public String getSsid() {
        return mSsid;
    }

    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
