/*
 * Shows the recommended MV list in a recycler view with pull-to-refresh turned off. newInstance
 * packs the preview mode, the set-type flag and the stats entry info into the arguments, and
 * initArguments reads them back. createPresenter then hands them to a ChangeMVPresenter. Loading
 * starts only when refreshAuto asks the presenter for the first page. bindListData builds a
 * ChangeMVTabAdapter for the first result and afterwards only swaps in new data.
 */
package com.iflytek.kuyin.bizmine.changemv;

import android.os.Bundle;
import android.view.View;

import com.iflytek.corebusiness.abstracts.AbstractPresenter;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.IChangeMVPresenter;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

/**
 * 推荐MV列表Fragment
 */
public class RecomChangeMVFragment extends BaseRecycleViewFragment {

    /*预览模式*/
    private int previewMode;
    /*是否为设置类型*/
    private boolean isSetType;
    /*入口相关信息*/
    private StatsEntryInfo entryInfo;

    /**
     * 创建实例
     */
    public static RecomChangeMVFragment newInstance(int previewMode, boolean isSetType, StatsEntryInfo entryInfo) {
        RecomChangeMVFragment recomChangeMVFragment = new RecomChangeMVFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in initArguments; a mismatch silently leaves the
        // defaults in place.
        bundle.putInt("bundle_argument_preview_mode", previewMode);
        bundle.putBoolean("is_set_type", isSetType);
        bundle.putSerializable("bundle_argument_entry_stats", entryInfo);
        recomChangeMVFragment.setArguments(bundle);
        return recomChangeMVFragment;
    }

    @Override
    public void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            previewMode = bundle.getInt("bundle_argument_preview_mode");
            // A missing flag defaults to true, so a fragment built without arguments acts as set
            // type, while previewMode stays 0 and entryInfo stays null.
            isSetType = bundle.getBoolean("is_set_type", true);
            entryInfo = (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats");
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The swipe gesture is disabled, so data arrives only through refreshAuto and paging, not
        // through pull-to-refresh.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void refreshAuto() {
        presenter.requestFirstPage(true);
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        // This reads previewMode and entryInfo, so they hold the passed values only if
        // initArguments has already run.
        AbstractPresenter presenter = new ChangeMVPresenter(getContext(), (BaseActivity) getActivity(), previewMode);
        if (entryInfo != null) {
            presenter.setStatsEntryInfo(entryInfo);
        }
        // State is restored after the entry info is attached, so restored values are applied on
        // top of it.
        presenter.restoreInstanceState(savedInstanceState);
        return presenter;
    }

    @Override
    protected void bindListData(ArrayList<?> datas) {
        if (adapter == null) {
            // The value 1 is passed as the adapter's tab type; the set-history MV list passes 4 to
            // the same adapter.
            adapter = new ChangeMVTabAdapter(getContext(), datas, (IChangeMVPresenter) presenter,
                    1, previewMode, isSetType);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(datas);
        }
    }
}
