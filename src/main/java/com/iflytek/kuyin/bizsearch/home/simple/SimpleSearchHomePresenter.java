/*
 * Presenter behind the search landing fragment: it loads hot words and search history, clears
 * history, and opens the search result screen. Hot words come from RuntimeCacheMgr when that cache
 * holds any. Otherwise a request is enqueued, and both its cached response and its network
 * response are passed to the fragment's displayHotWord; only network responses are written back to
 * the runtime cache. History is observed from AppDatabase with the fragment as lifecycle owner,
 * and inserts and deletes run on CommonExecuter. mSsid ties the hot-word request to later stats
 * events.
 */
package com.iflytek.kuyin.bizsearch.home.simple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.db.AppDatabase;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.presenter.AbstractBasePresenter;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordParams;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordResult;
import com.iflytek.kuyin.bizsearch.searchresult.SearchResultFragment;
import com.iflytek.kuyin.service.entity.QuerySearchHotWordRequestProtobuf;
import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class SimpleSearchHomePresenter extends AbstractBasePresenter<SimpleSearchHomeFragment> {
    /**
     * Holds the hot-word result last handed to the view, whether it came from the runtime cache,
     * the request cache or the network.
     */
    public QuerySearchHotWordResult mHotWordResult;
    /**
     * The request is kept so cancelRequest can cancel it while it is in flight.
     */
    public BaseRequest mSearchHotWordRequest;
    /**
     * Request code passed with the intent when the search result screen is launched.
     */
    public final static int REQUEST_CODE_UPDATE_HISTORY = 1;
    public boolean mForMvDiy = false;
    public int mDiyType;
    public String mSsid;

    public SimpleSearchHomePresenter(Context context, SimpleSearchHomeFragment baseView, StatsLocInfo statsLocInfo, boolean forMvDiy, int diyType) {
        super(context, baseView, statsLocInfo);
        this.mForMvDiy = forMvDiy;
        mDiyType = diyType;
    }

    @Override
    public void cancelRequest() {
        if (mSearchHotWordRequest != null) {
            mSearchHotWordRequest.cancel();
            // Setting the field to null makes repeated cancelRequest calls do nothing.
            mSearchHotWordRequest = null;
        }
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // The two loads are independent: hot words may arrive later through a callback, and
        // history arrives through its observer.
        requestHotWord();
        loadSearchHistory();
    }

    /**
     * 加载热词
     */
    public void requestHotWord() {
        // The in-memory cache is process-wide, so once any network response has stored hot words,
        // later loads skip the request.
        ArrayList<Word> storeSearchHotWords = RuntimeCacheMgr.getInstance().getSearchHotWords();
        if (ListUtils.isEmpty(storeSearchHotWords)) {
            QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest.Builder apiBaseRequest = QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest.newBuilder();
            // A fresh id is made for each request; a 36-character UUID string loses its four
            // dashes and becomes 32 characters.
            mSsid = UUID.randomUUID().toString().replace("-", "");
            apiBaseRequest.setSsid(mSsid);
            apiBaseRequest.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
            apiBaseRequest.setPs(100);

            QuerySearchHotWordParams hotWordParams = new QuerySearchHotWordParams(apiBaseRequest.build());
            hotWordParams.setCacheMode(2);
            // Two listeners are registered: onCacheResult may deliver a stored response and
            // onResponse delivers the network one. Each replaces mHotWordResult, so whichever
            // arrives last is what is displayed.
            mSearchHotWordRequest = KuYinRequestAPI.getInstance().request(hotWordParams).enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult baseResult) {
                    if (baseResult != null && baseResult.requestSuccess()) {
                        QuerySearchHotWordResult wordResult = (QuerySearchHotWordResult) baseResult;
                        // A successful but empty result is ignored, which leaves any list already
                        // displayed in place.
                        if (ListUtils.isNotEmpty(wordResult.data)) {
                            mHotWordResult = wordResult;
                            mBaseView.displayHotWord(mHotWordResult.data);
                            RuntimeCacheMgr.getInstance().setSearchHotWords(mHotWordResult.data);
                        }
                    }
                }

                @Override
                public void onRequestFailed(int i, String e) {
                }
            }, new OnCacheListener<BaseResult>() {
                @Override
                public void onCacheResult(BaseResult baseResult) {
                    QuerySearchHotWordResult wordResult = (QuerySearchHotWordResult) baseResult;
                    if (wordResult != null && ListUtils.isNotEmpty(wordResult.data)) {
                        mHotWordResult = wordResult;
                        mBaseView.displayHotWord(mHotWordResult.data);
                    }
                }
            });
        } else {
            // On a cache hit the list is wrapped in a new result object so mHotWordResult is set
            // the same way as on the network path, and mSsid is not changed.
            mHotWordResult = new QuerySearchHotWordResult();
            mHotWordResult.data = storeSearchHotWords;
            mBaseView.displayHotWord(mHotWordResult.data);
        }
    }

    /**
     * 加载搜索历史记录
     */
    public void loadSearchHistory() {
        // Observing with the fragment as lifecycle owner ties delivery of the list to the
        // fragment's lifecycle, and each call registers another observer.
        AppDatabase.getInstance(mContext).searchHistoryDao().getAll().observe(mBaseView, list -> {
            mBaseView.displayHistoryList(list);
        });
    }

    /**
     * 全部清空搜搜历史
     */
    public void cleanSearchHistory() {
        CustomAskDialog dialog = new CustomAskDialog(mContext, mContext.getString(R.string.biz_search_clean_history_tip), "", false);
        dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                CommonExecuter.run(() -> {
                    // The delete runs through CommonExecuter, not on the calling thread, and
                    // notifyHistoryChanged then reloads history from the fragment.
                    AppDatabase.getInstance(mContext).searchHistoryDao().deleteAll();
                });
                mBaseView.notifyHistoryChanged();
            }

            @Override
            public void onClickCancel() {

            }
        });
        dialog.show();

        // The stats event is sent when the dialog is shown, whether the user later taps OK or
        // cancel.
        HashMap<String, String> statsMap = new HashMap<>();
        statsMap.put("i_hwssid", mSsid);
        StatsHelper.onOptEvent("SS01008", statsMap);
    }

    /**
     * 开始搜索
     *
     * @param from 来自热词还是搜索历史
     */
    public void startSearch(SearchWord word, String from) {
        Activity activity = (Activity) mBaseView.getActivity();
        // Only a BaseSearchFragmentActivity host can start a search; otherwise the call does
        // nothing, and the word is not inserted into history either.
        if (activity instanceof BaseSearchFragmentActivity) {
            CommonExecuter.run(() -> {
                // The word is stamped with the current time and inserted into history through
                // CommonExecuter.
                word.modifyTime = System.currentTimeMillis();
                AppDatabase.getInstance(mContext).searchHistoryDao().insertSearchWord(word);
            });

            Intent intent = SearchResultFragment.getGotoSearchResultIntent(mContext, word, from,
                    "1", mForMvDiy, mDiyType, 0,
                    mStatsEntryInfo, true);

            ((BaseActivity) activity).startActivityForResult(
                    intent, REQUEST_CODE_UPDATE_HISTORY, new ActivityResultTask() {
                        @Override
                        public void execute(int requestCode, Intent data) {
                            // History is reloaded every time the result screen returns, even when
                            // it returns no data.
                            mBaseView.notifyHistoryChanged();
                            if (data == null) {
                                return;
                            }
                            // Text edited on the result screen is copied back into the host's
                            // search box; the cast requires the host to still be a
                            // BaseSearchFragmentActivity.
                            String userInputKey = data.getStringExtra("edit_text_content");
                            ((BaseSearchFragmentActivity) mBaseView.getActivity()).updateSearchStr(userInputKey);
                        }
                    });
            // In DIY mode this page's activity finishes right after the result screen is launched.
            if (mForMvDiy) {
                activity.finish();
            }
        }
    }

    /**
     * Returns the ssid of the latest network hot-word request, or null if this presenter never
     * made one.
     */
    public String getSsid() {
        return mSsid;
    }
}
