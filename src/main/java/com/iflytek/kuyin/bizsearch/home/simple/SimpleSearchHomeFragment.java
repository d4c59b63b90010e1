/*
 * Fragment for the search landing page that shows history words and hot words as tappable chips in
 * two flexbox sections, at most twelve chips per section. onCreate reads the arguments into stats
 * and DIY fields and builds the presenter, and onCreateView inflates the binding.
 * requestOrLoadData asks the presenter to load both lists, and the presenter calls back into
 * displayHotWord and displayHistoryList. Taps on chips, taps on the clear-history icon, and
 * ISearchEvent calls are all forwarded to the presenter. Every display method uses mBinding and
 * mPresenter, so onCreate and onCreateView must have run first.
 */
package com.iflytek.kuyin.bizsearch.home.simple;

import androidx.databinding.DataBindingUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.iflytek.corebusiness.inter.search.OnSearchEditListener;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.search.ISearchEvent;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.kuyin.bizsearch.databinding.BizSearchHomeFragmentBinding;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.SoftInputManager;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleSearchHomeFragment extends BaseFragment<SimpleSearchHomePresenter> implements ISearchEvent, View.OnClickListener {
    public BizSearchHomeFragmentBinding mBinding;
    /**
     * The cap counts list positions, not chips: blank or null entries still use up one of the
     * twelve slots.
     */
    public final static int MAX_COUNT_SEARCH_WORD = 12;

    public boolean mForMvDiy = false;
    public int mDiyType;
    public StatsEntryInfo mStatsEntryInfo;

    /**
     * 创建一个动态生成的wordView ，搜索的搜索历史和热词均用此特性
     */
    private TextView getWordTextView(String text) {
        TextView wordTextView = (TextView) View.inflate(getContext(), R.layout.biz_search_word_textview, null);
        wordTextView.setText(text);
        // The chip is inflated without a parent, so it gets FlexboxLayout params here, with a 5dp
        // margin on every side converted to pixels through DisplayUtil.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DisplayUtil.dip2px(5.0F, getContext());
        layoutParams.setMargins(margin, margin, margin, margin);
        wordTextView.setLayoutParams(layoutParams);
        return wordTextView;
    }

    public void displayHistoryList(List<SearchWord> list) {
        int len = ListUtils.size(list);
        // With zero entries, the title, the clear icon and the chip area are all hidden together.
        if (len > 0) {
            mBinding.historyWordTv.setVisibility(View.VISIBLE);
            //全部删除
            mBinding.cleanHistoryIv.setVisibility(View.VISIBLE);
            mBinding.cleanHistoryIv.setOnClickListener(this);

            mBinding.historyWordFlexboxLayout.setVisibility(View.VISIBLE);
            // Old chips are removed first so that repeated calls, such as those after each history
            // change, do not stack duplicate chips.
            mBinding.historyWordFlexboxLayout.removeAllViews();

            // Example: with 15 entries where entry 3 is blank, 11 chips are shown, because the
            // index stops at 12 whether or not entries were skipped.
            for (int i = 0; i < len && i < MAX_COUNT_SEARCH_WORD; i++) {
                SearchWord sw = list.get(i);
                if (sw == null || StringUtil.isEmptyOrWhiteBlack(sw.searchWord)) {
                    continue;
                }
                TextView wordTextView = getWordTextView(sw.searchWord);
                wordTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "4" is passed as the from argument for history chips, while hot-word
                        // chips pass "3".
                        mPresenter.startSearch(sw, "4");
                    }
                });
                mBinding.historyWordFlexboxLayout.addView(wordTextView);
            }
        } else {
            mBinding.historyWordTv.setVisibility(View.GONE);
            mBinding.cleanHistoryIv.setVisibility(View.GONE);
            mBinding.historyWordFlexboxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 热词展现的弹性布局的
     */
    public void displayHotWord(ArrayList<Word> wordList) {
        int len = ListUtils.size(wordList);
        if (len > 0) {
            mBinding.hotWordTv.setVisibility(View.VISIBLE);
            mBinding.hotWordFlexboxLayout.setVisibility(View.VISIBLE);
            mBinding.hotWordFlexboxLayout.removeAllViews();
            for (int i = 0; i < len && i < MAX_COUNT_SEARCH_WORD; i++) {
                Word word = wordList.get(i);
                if (word == null || StringUtil.isEmptyOrWhiteBlack(word.w)) {
                    continue;
                }
                TextView wordTextView = getWordTextView(word.w);
                // i is copied into a final local so the click handler can report the word's
                // position in the list, and that position counts skipped entries.
                final int index = i;
                wordTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new SearchWord is built from the hot word's text, so the presenter can
                        // search for it and insert it into history.
                        SearchWord sw = new SearchWord(2, word.w, "", "", word.w);
                        mPresenter.startSearch(sw, "3");
                        HashMap<String, String> stasMap = new HashMap<>();
                        stasMap.put("d_word", sw.w);
                        stasMap.put("d_pageno", "0");
                        // This is the ssid of the presenter's last network hot-word request; it
                        // stays null when the hot words were served from the runtime cache without
                        // a request.
                        stasMap.put("i_hwssid", mPresenter.getSsid());
                        StatsHelper.onOptPageEvent("SS01003", stasMap, null, null,
                                String.valueOf(index), mStatsEntryInfo);
                    }
                });

                mBinding.hotWordFlexboxLayout.addView(wordTextView);
            }
        } else {
            mBinding.hotWordTv.setVisibility(View.GONE);
            mBinding.hotWordFlexboxLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is inflated detached from container, and the returned root is attached by
        // the fragment framework.
        mBinding = (BizSearchHomeFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.biz_search_home_fragment, null, false);
        return mBinding.getRoot();
    }

    @Override
    public void requestOrLoadData() {
        // The presenter is created in onCreate; the null check covers calls that arrive before
        // then.
        if (mPresenter != null) {
            mPresenter.loadData();
        }
        //由于异步请求搜搜历史记录，所以需要延迟弹出键盘，防止键盘还未弹出前，列表数据就回来导致覆盖的问题
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The host activity must implement OnSearchEditListener, or this cast throws when
                // the delayed task runs.
                SoftInputManager.showSoftInput(getContext(), ((OnSearchEditListener) getActivity()).getEditText());
            }
        }, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle aguments = getArguments();
        // Stats location info is built before the arguments are read, so the presenter always
        // receives it even when there are no arguments.
        StatsLocInfo statsLoc = new StatsLocInfo();
        statsLoc.mLocPage = "1101";
        statsLoc.mLocName = "\u641c\u7d22\u4e2d\u95f4\u9875";
        if (aguments != null) {
            mForMvDiy = aguments.getBoolean("key_from_mv_diy", false);
            // A missing key gives getInt's default of 0.
            mDiyType = aguments.getInt("key_mv_diy_type");
            mStatsEntryInfo = (StatsEntryInfo) aguments.getSerializable("statsentryinfo");
            // Without entry info, the three source fields of statsLoc stay unset and
            // mStatsEntryInfo stays null.
            if (mStatsEntryInfo != null) {
                statsLoc.mSrcPage = mStatsEntryInfo.d_srcpage;
                statsLoc.mSrcEntry = mStatsEntryInfo.d_srcentry;
                statsLoc.mSrcEntryId = mStatsEntryInfo.d_srcentryid;
            }
        }
        // Building the presenter in onCreate puts it in place before onCreateView,
        // requestOrLoadData and any click handler can use it.
        mPresenter = new SimpleSearchHomePresenter(getContext(), this, statsLoc, mForMvDiy, mDiyType);
    }

    @Override
    public void startSearch(SearchWord sw, String from) {
        mPresenter.startSearch(sw, from);
    }

    @Override
    public void notifyHistoryChanged() {
        mPresenter.loadSearchHistory();
    }

    @Override
    public void onClick(View v) {
        // Only cleanHistoryIv registers this fragment as its listener, and it is matched by
        // identity.
        if (v == mBinding.cleanHistoryIv) {
            mPresenter.cleanSearchHistory();
        }
    }
}
