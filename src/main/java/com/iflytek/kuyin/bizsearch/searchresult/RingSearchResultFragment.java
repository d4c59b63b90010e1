/*
 * Shows ring search results in a recycler list, with a feedback link, a DIY ring button, and a
 * panel of cached hot words when a search finds nothing. initArguments reads back what newInstance
 * packed. refreshAuto checks the stored search word against the host activity's current text,
 * hands the parameters to RingSearchPresenter, and then either requests the first page or replays
 * a ring result passed in the arguments. The presenter answers through onResultLoaded, which shows
 * the list at once and again after ColorRingManager has queried ring status. When the adapter
 * holds words, ring positions are shifted by one row, and onItemChanged and scrollToPosition both
 * account for that.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.corebusiness.cache.CacheManager;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsManager;
import com.iflytek.kuyin.bizringbase.colorring.ColorRingManager;
import com.iflytek.kuyin.bizringbase.impl.BaseRingListPresenter;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.Res.ResDrawable;
import com.iflytek.kuyin.bizsearch.Res.ResId;
import com.iflytek.kuyin.bizsearch.Res.ResLayout;
import com.iflytek.kuyin.bizsearch.Res.ResString;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordResult;
import com.iflytek.kuyin.bizsearch.request.QuerySearchRingResult;
import com.iflytek.kuyin.bizsearch.textsearch.SearchHotAdapter;
import com.iflytek.kuyin.bizsearch.textsearch.SearchHistoryHelper;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.utility.ColorUtils;
import com.iflytek.lib.utility.InputMethodUtils;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the list fragment and as the SearchResultView the presenter calls back; it also handles
 * taps on the hot-word grid through AdapterView.OnItemClickListener.
 */
public class RingSearchResultFragment extends BaseRecycleViewFragment implements AdapterView.OnItemClickListener, SearchResultView {

    /**
     * Views bound in initViews. emptyLayout, emptyTipsTv, recomHotWordTv and hotWordGrid form the
     * "no results" panel, which is separate from the base class emptyView used for load errors.
     */
    protected TextView ringFeedbackTv;
    protected GridView hotWordGrid;
    protected View emptyLayout;
    protected TextView emptyTipsTv;
    protected View recomHotWordTv;
    protected View diyRingBtn;

    protected String contentType;
    /**
     * Words shown in the hot-word grid; onItemClick indexes this list by grid position, so it must
     * stay the list handed to the grid adapter.
     */
    protected ArrayList<Word> hotWords;
    /**
     * Current query. It is replaced in refreshAuto when the box text differs, in updateSearch, and
     * when a hot word is tapped.
     */
    protected SearchWord searchWord;
    protected int searchType;
    protected String ssid;
    /**
     * Preloaded first-page result from the arguments. While it is non-null, refreshAuto shows it
     * instead of sending a request.
     */
    protected QuerySearchRingResult ringResult;
    protected StatsEntryInfo entryInfo;
    /**
     * Reported only in the feedback stats; it starts at 0 and is set from outside through
     * setPageNo.
     */
    protected long pageNo = 0;

    /**
     * Packs the arguments under string keys that initArguments reads back; the keys must match in
     * both places and in the MV subclass, which repeats them.
     */
    public static RingSearchResultFragment newInstance(SearchWord searchWord, int searchType, QuerySearchHotWordResult hotWordResult, QuerySearchRingResult ringResult, String ssid, String contentType, StatsEntryInfo entryInfo) {
        RingSearchResultFragment fragment = new RingSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("search_searchword", searchWord);
        bundle.putInt("search_type", searchType);
        bundle.putSerializable("search_ring_result", ringResult);
        bundle.putString("ssid", ssid);
        bundle.putString("ring_search_content_type", contentType);
        bundle.putSerializable("statsentryinfo", entryInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments() {
        // Expects the fragment to have been created through newInstance, so that the arguments
        // Bundle exists.
        Bundle bundle = getArguments();
        searchWord = (SearchWord) bundle.getSerializable("search_searchword");
        searchType = bundle.getInt("search_type");
        ringResult = (QuerySearchRingResult) bundle.getSerializable("search_ring_result");
        ssid = bundle.getString("ssid");
        contentType = bundle.getString("ring_search_content_type");
        entryInfo = (StatsEntryInfo) bundle.getSerializable("statsentryinfo");
    }

    @Override
    protected int getLayoutId() {
        return ResLayout.biz_search_fragment_ring_result;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        // Pull-to-refresh is off, so the list reloads only through refreshAuto, updateSearch or a
        // hot-word tap.
        refreshLayout.setEnabled(false);
        ringFeedbackTv = (TextView) v.findViewById(ResId.ring_feedback_tv);

        // The feedback text gets two fixed colour ranges, characters 0–7 and 8–12. These offsets
        // require the string resource to be at least 13 characters long, or setSpan throws.
        SpannableString spanStr = new SpannableString(getString(ResString.biz_search_ring_feedback));
        spanStr.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("#747596")), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("#fa436f")), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ringFeedbackTv.setText(spanStr);
        // The fragment is the listener for several views; onClick tells them apart by view
        // identity.
        ringFeedbackTv.setOnClickListener(this);

        emptyLayout = v.findViewById(ResId.empty_layout);
        emptyTipsTv = (TextView) v.findViewById(ResId.empty_tips_tv);
        recomHotWordTv = v.findViewById(ResId.recom_hot_word_tv);
        hotWordGrid = (GridView) v.findViewById(ResId.recom_hot_word_gv);
        diyRingBtn = v.findViewById(ResId.diy_ring_btn);
        diyRingBtn.setOnClickListener(this);
    }

    @Override
    protected void requestData() {
        // The base class starts its own load first, then the presenter's requestExtraData runs in
        // the same pass.
        super.requestData();
        ((RingSearchPresenter) presenter).requestExtraData();
    }

    @Override
    public void refreshAuto() {
        // The host must be a BaseSearchFragmentActivity, or this cast fails.
        BaseSearchFragmentActivity activity = (BaseSearchFragmentActivity) getActivity();
        String curSearchWord = activity.getSearchWord();
        // If the search box text differs from the stored word, a new word is built from the box
        // text. For example, a stored "rain" with "snow" in the box gives new SearchWord(2,
        // "snow", "", "", "snow").
        if(!TextUtils.equals(searchWord.searchWord, curSearchWord)){
            searchWord = new SearchWord(2, curSearchWord, "", "", curSearchWord);
        }
        // Only when w, sg and song are all empty does it show the empty-word hint and send no
        // request.
        if (TextUtils.isEmpty(searchWord.w) && TextUtils.isEmpty(searchWord.sg) && TextUtils.isEmpty(searchWord.song)) {
            showEmptyState(true, "type_return_empty", getString(ResString.biz_search_search_word_empty_hint));
        } else {
            ((RingSearchPresenter) presenter).setSearchParams(searchWord, searchType, "1", ssid, contentType);
            // A preloaded result is shown without a network round trip; once updateSearch clears
            // it, refreshes always request.
            if (ringResult == null) {
                presenter.requestFirstPage(true);
            } else {
                ((RingSearchPresenter) presenter).showRingResult(ringResult);
            }
        }
    }

    /**
     * 更新搜索词
     */
    public void updateSearch(SearchWord searchWord, int searchType, String searchTab, String contentType) {
        // Clearing ringResult makes any later refreshAuto fetch fresh data instead of replaying
        // the preloaded result. Here the ssid passed to the presenter is null.
        this.searchWord = searchWord;
        this.ringResult = null;
        ((RingSearchPresenter) presenter).setSearchParams(searchWord, searchType, searchTab, null, contentType);
        presenter.requestFirstPage(false);
        // contentType is stored after the request is sent; the feedback stats in onClick read this
        // value.
        this.contentType = contentType;
    }

    @Override
    public void onClick(View v) {
        // Feedback tap: the presenter handles the feedback, then an event is logged with the
        // current word, content type, tab "1", pageNo and ssid.
        if (v == ringFeedbackTv) {
            ((RingSearchPresenter) presenter).feedback();

            Map<String, String> stats = new HashMap<>();
            stats.put("d_searchword", searchWord.w);
            stats.put("d_stype", contentType);
            stats.put("d_tab", "1");
            stats.put("d_pageno", String.valueOf(pageNo));
            stats.put("i_ssid", ssid);

            StatsManager.onOptEvent("SS01009", stats);
        } else if (v == diyRingBtn) {
            ((RingSearchPresenter) presenter).goDiyRing();
        } else if (v == emptyView) {
            refreshAuto();
        }
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        // Uses entryInfo as read by initArguments, so the arguments must already be read when the
        // presenter is created.
        RingSearchPresenter ringPresenter = new RingSearchPresenter(getContext(), entryInfo);
        ringPresenter.restoreInstanceState(savedInstanceState);
        return ringPresenter;
    }

    @Override
    protected void bindListData(ArrayList<?> list) {
    }

    /**
     * The adapter and its scroll listener are created once. Later calls only push new data into
     * the same adapter, so the listener is added a single time.
     */
    protected void showResults(ArrayList<RingResItem> ringResItems, ArrayList<Word> words) {
        if (adapter == null) {
            adapter = new RingSearchResultAdapter(getContext(), ringResItems, words, searchWord, (RingSearchPresenter) presenter, recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Hides the soft keyboard as soon as the user starts dragging the list.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (getActivity() != null && getActivity() instanceof BaseSearchFragmentActivity) {
                            InputMethodUtils.hideSoftInput(((BaseSearchFragmentActivity) getActivity()).getSearchInput());
                        }
                    }
                }
            });
        } else {
            ((RingSearchResultAdapter) adapter).updateData(ringResItems, words, searchWord);
        }
    }

    @Override
    protected void showEmptyState(boolean show, String emptyType, String hintText) {
        // Nothing is done while detached, since the code below needs the host activity and its
        // resources.
        if (getActivity() == null) {
            return;
        }
        if (show) {
            // "type_return_empty" means the search returned nothing. The list, the feedback link
            // and the error view are hidden, and the hot-word panel is shown.
            if ("type_return_empty".equals(emptyType)) {
                refreshLayout.setVisibility(View.GONE);
                ringFeedbackTv.setVisibility(View.GONE);
                if (emptyView != null){
                    emptyView.setVisibility(View.GONE);
                }
                emptyLayout.setVisibility(View.VISIBLE);
                // The tip prefers the activity's current box text and falls back to
                // searchWord.searchWord only when the host is some other activity type.
                String encodeWord = searchWord.searchWord;
                if (getActivity() != null && getActivity() instanceof BaseSearchFragmentActivity) {
                    encodeWord = ((BaseSearchFragmentActivity) getActivity()).getSearchWord();
                }
                if (TextUtils.isEmpty(encodeWord)) {
                    emptyTipsTv.setText(ResString.biz_search_search_word_empty_hint);
                } else {
                    emptyTipsTv.setText(String.format(getContext().getString(ResString.biz_search_ring_empty_tip), encodeWord));
                }

                hotWords = CacheManager.getInstance().getHotWords(8);
                if (CollectionUtils.isNotEmpty(hotWords)) {
                    recomHotWordTv.setVisibility(View.VISIBLE);
                    hotWordGrid.setVisibility(View.VISIBLE);
                    if (hotWords != null) {
                        // An odd count gets one blank Word so the count is even; for example, 7
                        // words become 8. The blank word has an empty w, so onItemClick ignores
                        // taps on it.
                        if (hotWords.size() % 2 == 1) {//添加一个空的单元格
                            Word emptyWord = new Word();
                            hotWords.add(emptyWord);
                        }
                        SearchHotAdapter hotWordSearchAdapter = new SearchHotAdapter(getContext(), hotWords);
                        hotWordGrid.setAdapter(hotWordSearchAdapter);
                        hotWordGrid.setOnItemClickListener(this);
                    }
                } else {
                    recomHotWordTv.setVisibility(View.GONE);
                    hotWordGrid.setVisibility(View.GONE);
                }
            } else {
                // Any other type is an error: the base error view is created if needed and shown
                // with a network or load-failure icon and text. A non-empty hintText replaces the
                // default text.
                ensureEmptyView();
                refreshLayout.setVisibility(View.GONE);
                ringFeedbackTv.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(this);
                Drawable drawable = null;
                if ("type_net_error".equals(emptyType)) {
                    drawable = getResources().getDrawable(ResDrawable.lib_view_icon_network_error);
                    emptyText.setText(ResString.lib_view_net_fail_tip);
                } else {
                    drawable = getResources().getDrawable(ResDrawable.lib_view_icon_load_failed);
                    emptyText.setText(ResString.lib_view_load_fail_tip);
                }
                if (StringUtils.isNotEmpty((CharSequence) hintText)) {
                    emptyText.setText(hintText);
                }
                emptyText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                // On every error state, the adapter is given null data.
                if (adapter != null) {
                    adapter.setData(null);
                }

            }
        } else {
            // show == false brings back the list and the feedback link and hides both empty
            // panels.
            if (emptyView != null){
                emptyView.setVisibility(View.GONE);
            }
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            ringFeedbackTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Blank padding cells added in showEmptyState have an empty w, so tapping them does
        // nothing.
        if (TextUtils.isEmpty(hotWords.get(position).w)) {
            return;
        }
        // A hot-word search always uses content type "3", search type 1, tab "1" and an empty
        // ssid.
        contentType = "3";
        if (getActivity() != null && getActivity() instanceof BaseSearchFragmentActivity) {
            ((BaseSearchFragmentActivity) getActivity()).suggestEnabled = false;
        }
        String targetWord = hotWords.get(position).w;
        // The tapped word becomes the query and is written into the search box; suggestions are
        // switched off before the box text is set.
        searchWord = new SearchWord(2, targetWord, "", "",targetWord);
        if (getActivity() != null && getActivity() instanceof BaseSearchFragmentActivity) {
            ((BaseSearchFragmentActivity) getActivity()).setSearchText(searchWord.searchWord);
        }
        ((RingSearchPresenter) presenter).setSearchParams(searchWord, 1, "1", "", contentType);
        presenter.requestFirstPage(false);

        // The word is saved to search history, and RESULT_OK is set on the host activity.
        SearchHistoryHelper.saveSearchWord(getContext(), searchWord);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Player and presenter are released only when a presenter exists; presenter is then set to
        // null.
        if (presenter != null) {
            ((BaseRingListPresenter) presenter).releasePlayer();
            ((RingSearchPresenter) presenter).release();
            presenter = null;
        }
    }

    @Override
    public void onResultLoaded(final boolean isLoadFirstPage, final ArrayList<RingResItem> ringList, final ArrayList<Word> atomicCircleList) {
        // getHost() is null once the fragment is detached, and the result is then dropped.
        if (getHost() == null) {
            return;
        }
        // Any empty or error panel is hidden before results are drawn.
        showEmptyState(false, null, null);
        if (adapter == null) {
            showResults(ringList, atomicCircleList);
        } else {
            // A first page resets load-more and replaces the data. Later pages only call
            // notifyDataSetChanged, so the appended rings must already be in the adapter's lists.
            if (isLoadFirstPage) {
                recyclerView.resetLoadMore();
                showResults(ringList, atomicCircleList);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        recyclerView.setLoadMoreState(1);
        // After the list is shown, ring status is queried for ringList. When the query finishes,
        // the same display step runs again so rows redraw with the status. On this second pass,
        // load-more is not reset.
        ColorRingManager.getInstance().queryRingStatus(ringList, new ColorRingManager.OnQueryListener() {
            @Override
            public void onQueryFinished() {
                if (adapter == null) {
                    showResults(ringList, atomicCircleList);
                } else {
                    if (isLoadFirstPage) {
                        showResults(ringList, atomicCircleList);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public void onItemChanged(int finalPostion) {
        if (null != adapter) {
            if (CollectionUtils.isNotEmpty(((RingSearchResultAdapter) adapter).getWords())) {
                adapter.notifyItemChanged(finalPostion + 1);
            } else {
                adapter.notifyItemChanged(finalPostion);
            }
        }
    }

    @Override
    public void scrollToPosition(int finalPosition) {
        // Uses the same one-row shift as onItemChanged, so scrolling lands on the ring and not on
        // the words row.
        if (CollectionUtils.isNotEmpty(((RingSearchResultAdapter) adapter).getWords())) {
            recyclerView.smoothScrollToPosition(finalPosition + 1);
        } else {
            recyclerView.smoothScrollToPosition(finalPosition);
        }
    }

    /**
     * The ring that plays now stays in sight.
     */
    public void setCurPlayPosition(int position) {
        // Goes through scrollToPosition, so the words-row offset applies here as well.
        scrollToPosition(position);
    }
}
