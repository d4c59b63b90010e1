/*
 * Base for the change-ring list tabs: it reads the set mode and stats info from the arguments,
 * feeds each loaded list into a ChangeRingAdapter, and scrolls to the top on request. For set mode
 * 1, each loaded list is first checked through GetRingTagMgr and filtered by filteUnSetCrItem. It
 * may then be topped up from the next page before the base class shows it.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.os.Bundle;

import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.ScrollToTopAware;

import java.util.ArrayList;
import java.util.List;

public abstract class ChangeRingListFragment extends BaseRecycleViewFragment implements ScrollToTopAware {

    protected int setMode;
    protected StatsEntryInfo statsEntryInfo;
    /**
     * Size of the filtered list after the previous status callback; it is reset to 0 on a first
     * page.
     */
    private int lastListSize;
    // 铃声行的适配器（AbstractRingListAdapter）；基类的 BaseRecycleAdapter 字段留空，每次数据都经 bindListData
    protected AbstractRingListAdapter adapter;

    @Override
    public void initArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            this.setMode = bundle.getInt("setmode");
            this.statsEntryInfo = (StatsEntryInfo) bundle.getSerializable("statsentryinfo");
        }
    }

    @Override
    protected void bindListData(ArrayList<?> listData) {
        // The adapter is built once with the presenter and mode; later loads only replace its
        // data.
        if (adapter == null) {
            adapter = new ChangeRingAdapter(getContext(), listData, (ChangeRingPresenter) presenter, recyclerView, setMode);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceData(listData);
        }
    }

    @Override
    public void onDataLoaded(final boolean isFirstPage, final List<?> listData) {
        // Other modes show the data at once; mode 1 waits for the asynchronous status query.
        if (setMode != 1) {
            super.onDataLoaded(isFirstPage, listData);
        } else {
            // A fragment no longer attached to a host skips the query.
            if (getHost() == null) {
                return;
            }

            //彩铃设置查询彩铃情况
            GetRingTagMgr.getInstance().queryStatus(
                    (List) listData,
                    new GetRingTagMgr.IGetRingTagCallback() {
                        @Override
                        public void onRingTagCallback() {
                            if (isFirstPage) {
                                lastListSize = 0;
                            }
                            GetRingTagMgr.filteUnSetCrItem((List) listData);
                            //该项查完最后再更新数据
                            if (lastListSize == CollectionUtils.size(listData)) {
                                if (((ChangeRingPresenter) presenter).tryRequestNextPage() == null) {
                                    if (CollectionUtils.isEmpty(listData)) {
                                        onRequestResult(true, "type_return_empty", null);
                                    } else { //正常请求到数据
                                        ChangeRingListFragment.super.onDataLoaded(isFirstPage, listData);
                                    }
                                }
                            } else {
                                ChangeRingListFragment.super.onDataLoaded(isFirstPage, listData);
                            }
                            lastListSize = CollectionUtils.size(listData);
                        }
                    }
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ChangeRingPresenter) presenter).destroy();
    }


    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

}
