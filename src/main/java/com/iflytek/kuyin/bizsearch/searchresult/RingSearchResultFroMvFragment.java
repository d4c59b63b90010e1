/*
 * Ring search results for the MV flow. It takes the same arguments as RingSearchResultFragment
 * plus mvDiyType, and swaps in its own layout with a confirm button, MvRingSearchPresenter and
 * RingSearchResultForMvAdapter. Loading, empty states and result callbacks still run through the
 * inherited refreshAuto and onResultLoaded path. Only the presenter, adapter, layout and the
 * confirm click differ.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.Res.ResId;
import com.iflytek.kuyin.bizsearch.Res.ResLayout;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordResult;
import com.iflytek.kuyin.bizsearch.request.QuerySearchRingResult;
import com.iflytek.lib.utility.InputMethodUtils;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

public class RingSearchResultFroMvFragment extends RingSearchResultFragment {

    private TextView confirmTv;
    /**
     * Read from the arguments and handed to MvRingSearchPresenter, so it must be read before
     * createPresenter runs.
     */
    private int mvDiyType;

    public static RingSearchResultFroMvFragment newInstance(SearchWord searchWord, int searchType,
                                                            QuerySearchHotWordResult hotWordResult,
                                                            QuerySearchRingResult ringResult,
                                                            String ssid,
                                                            String contentType,
                                                            final StatsEntryInfo entryInfo,
                                                            final int mvDiyType) {
        RingSearchResultFroMvFragment fragment = new RingSearchResultFroMvFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("search_searchword", searchWord);
        bundle.putInt("search_type", searchType);
        bundle.putSerializable("search_ring_result", ringResult);
        bundle.putString("ssid", ssid);
        bundle.putString("ring_search_content_type", contentType);
        bundle.putSerializable("statsentryinfo", entryInfo);
        // putSerializable boxes the int as an Integer, and getInt in initArguments still reads it
        // because the stored object is an Integer.
        bundle.putSerializable("key_mv_diy_type", mvDiyType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return ResLayout.biz_search_fragment_ring_result_for_mv;
    }

    @Override
    public void initArguments() {
        // The base fields are filled first; only the extra key is read here.
        super.initArguments();
        Bundle bundle = getArguments();
        mvDiyType = bundle.getInt("key_mv_diy_type");
    }

    @Override
    protected void initViews(View v) {
        // The base class binds the shared views; the MV layout must also contain confirm_tv, or
        // the next line fails.
        super.initViews(v);
        confirmTv = (TextView) v.findViewById(ResId.confirm_tv);
        confirmTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Feedback, DIY and retry taps are handled by the base class first. The presenter can be
        // cast to MvRingSearchPresenter because createPresenter below always builds that type.
        super.onClick(v);
        if (v == confirmTv){
            ((MvRingSearchPresenter)presenter).confirmSelect();
        }
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        // Besides entryInfo and mvDiyType, the presenter also receives this fragment.
        MvRingSearchPresenter ringPresenter = new MvRingSearchPresenter(getContext(), entryInfo, mvDiyType, this);
        ringPresenter.restoreInstanceState(savedInstanceState);
        return ringPresenter;
    }

    @Override
    protected void showResults(ArrayList<RingResItem> ringList, ArrayList<Word> atomicCircleList) {
        if (adapter == null) {
            adapter = new RingSearchResultForMvAdapter(getContext(), ringList, atomicCircleList, searchWord, (RingSearchPresenter) presenter, recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new  RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (getActivity() != null && getActivity() instanceof BaseSearchFragmentActivity) {
                            InputMethodUtils.hideSoftInput(((BaseSearchFragmentActivity)getActivity()).getSearchInput());
                        }
                    }
                }
            });
        } else {
            ((RingSearchResultAdapter) adapter).updateData(ringList, atomicCircleList, searchWord);
        }
    }



}
