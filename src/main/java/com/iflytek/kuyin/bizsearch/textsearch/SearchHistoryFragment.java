/*
 * Shows the saved search history in a two-column grid and starts a result search when a non-blank
 * entry is tapped. getLatestHistory observes the database's history list once per fragment,
 * refills the shared mHistoryWordList that SearchHistoryAdapter displays, and toggles the
 * no-history view. Tapping an entry opens SearchResultFragment for a result. The result callback
 * refreshes the list and passes the returned search text and banner state back to the host
 * activity. Browse statistics are sent when data is requested and whenever the fragment becomes
 * visible.
 */
package com.iflytek.kuyin.bizsearch.textsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.iflytek.corebusiness.db.AppDatabase;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordResult;
import com.iflytek.kuyin.bizsearch.searchresult.SearchResultFragment;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索历史Fragment
 */
public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code for the result screen opened from a history entry.
     */
    public static final int REQUEST_CODE_UPDATE_HISTORY = 1;
    public GridView mHistoryListView;
    /**
     * Shared with the adapter, so it is refilled in place and never reassigned.
     */
    public List<SearchWord> mHistoryWordList = new ArrayList<>();
    public SearchHistoryAdapter mAdapter;
    public View mNoHistoryRlyt;
    public StatsEntryInfo mStatsEntryInfo;
    public boolean mForMv;
    public int mDiyType;
    /**
     * Set once the history observer is registered, so repeated calls add no further observers.
     */
    private boolean mHistoryObserved;
    /**
     * 获取SearchHistoryFragment的实例
     *
     * @param listener
     * @return
     */
    public static SearchHistoryFragment getInstance(OnGetHotWordResultListener listener, StatsEntryInfo statsEntryInfo,
                                                    boolean forMv, int type) {
        // The listener is set on the instance directly; the other values go into the arguments and
        // are read back in onCreate.
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putSerializable("statsentryinfo", statsEntryInfo);
        args.putBoolean("key_from_mv_diy", forMv);
        args.putSerializable("key_mv_diy_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatsEntryInfo = (StatsEntryInfo) getArguments().getSerializable("statsentryinfo");
        mForMv = getArguments().getBoolean("key_from_mv_diy", false);
        mDiyType = getArguments().getInt("key_mv_diy_type");
    }

    private void getLatestHistory() {
        // Runs only with an attached view and only once; later calls return at once, so fresh data
        // comes only through this observer.
        if (!isViewAttached() || mHistoryObserved) {
            return;
        }
        mHistoryObserved = true;
        // Observed with this fragment as the lifecycle owner, so updates stop when the fragment is
        // destroyed.
        AppDatabase.getInstance(getContext()).searchHistoryDao().getAll().observe(this, wordList -> {
            // 奇数条时补一条空记录，使两列网格对齐
            if (ListUtils.size(wordList) % 2 == 1) {
                final Context context = getContext();
                CommonExecuter.run(() -> {
                    // The padding row is a blank SearchWord written to the database, so 3 saved
                    // words become 4 stored entries. The blank entry hides its delete icon and is
                    // ignored when tapped.
                    AppDatabase.getInstance(context).searchHistoryDao().insertSearchWord(new SearchWord());
                });
            }
            // Cleared and refilled rather than replaced, because the adapter holds this same list.
            mHistoryWordList.clear();
            mHistoryWordList.addAll(wordList);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (mNoHistoryRlyt != null) {
                mNoHistoryRlyt.setVisibility(ListUtils.isNotEmpty(mHistoryWordList) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_search_history_layout, null);
        mHistoryListView = (GridView) root.findViewById(R.id.search_history_show_lst);
        mNoHistoryRlyt = root.findViewById(R.id.no_history_rlyt);
        // Called before the adapter exists, which is why the observer checks mAdapter for null.
        getLatestHistory();
        mAdapter = new SearchHistoryAdapter(getContext(), mHistoryWordList, this);
        mHistoryListView.setAdapter(mAdapter);
        if(ListUtils.isNotEmpty(mHistoryWordList)){
            mNoHistoryRlyt.setVisibility(View.GONE);
        }else{
            mNoHistoryRlyt.setVisibility(View.VISIBLE);
        }
        mHistoryListView.setOnItemClickListener(this);
        return root;
    }

    /**
     * 异步回调接口
     *
     */
    public interface OnGetHotWordResultListener {
        /**
         * 请求热词回调
         */
        public QuerySearchHotWordResult onGetHotWordResult();
    }

    public OnGetHotWordResultListener mListener;

    /**
     * The observer is registered only once, so this mainly redraws the grid from the current list.
     */
    public void updateHistoryList() {
        if (!isViewAttached()) {
            return;
        }
        getLatestHistory();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // The empty view follows the shared list as it stands now; the observer updates it again
        // when new results arrive.
        if (ListUtils.isNotEmpty(mHistoryWordList)) {
            mNoHistoryRlyt.setVisibility(View.GONE);
        } else {
            mNoHistoryRlyt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Out-of-range positions and blank padding entries start no search.
        if (!ListUtils.isIndexValid(mHistoryWordList, position)) {
            return;
        }
        SearchWord searchWord = mHistoryWordList.get(position);
        if (StringUtil.isEmptyOrWhiteBlack(searchWord.searchWord)) {
            return;
        }

        // Requires the host to be a BaseSearchFragmentActivity. The current banner state is passed
        // on so the result screen keeps it.
        boolean closeRecomBanner = ((BaseSearchFragmentActivity)getActivity()).getBannerIsClosed();
        // Opens on page 0, with "4" as the ring content type and "1" as the MV content type.
        Intent intent = SearchResultFragment.getGotoSearchResultIntent(getContext(), searchWord, "4", "1", mForMv,
                mDiyType, 0, mStatsEntryInfo, closeRecomBanner);
        if(getActivity() != null && getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).startActivityForResult(intent, REQUEST_CODE_UPDATE_HISTORY, new ActivityResultTask() {
                @Override
                public void execute(int requestCode, Intent data) {
                    //返回码是OK的
                    if (requestCode == Activity.RESULT_OK) {
                        // Refreshes the grid, then copies the returned search text into the host's
                        // search box, and closes the recommendation banner if the result screen
                        // reports it closed.
                        updateHistoryList();
                        if(data != null){
                            String str = data.getStringExtra(SearchResultFragment.EDITTEXT_CONTENT);
                            ((BaseSearchFragmentActivity) getActivity()).updateSearchStr(str);
                            if (data.getBooleanExtra("close_recom_banner", false)) {
                                ((BaseSearchFragmentActivity) getActivity()).closeRecomBanner();
                            }
                        }
                    }
                }
            });
        }

        final Context context = getContext();
        // In MV mode the history screen's activity finishes right after launching the result
        // screen.
        if(mForMv){
            getActivity().finish();
        }

        // The tapped word is written again with the current time as modifyTime through
        // CommonExecuter; without a context this step is skipped.
        if(context != null){
            CommonExecuter.run(() -> {
                searchWord.modifyTime = System.currentTimeMillis();
                AppDatabase.getInstance(context).searchHistoryDao().insertSearchWord(searchWord);
            }
            );
        }
    }

    @Override
    public void requestOrLoadData() {
        onBrowseEvent();
    }

    @Override
    public void onViewVisibleChanged(boolean isVisible) {
        if (isVisible) {
            onBrowseEvent();
        }
    }

    /**
     * Reports a page view for this tab to StatsHelper with d_isfirst fixed at "0" and the entry
     * info from the arguments.
     */
    private void onBrowseEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("d_tab", "\u641c\u7d22\u5386\u53f2");
        params.put("d_isfirst", "0");
        StatsHelper.onOptPageEvent("SS01002", params, null, null, null, mStatsEntryInfo);
    }
}
