/*
 * Shows a column's MV items in a two-column grid. initArguments reads the column, stats, sort
 * number and an optional CDN URL from the bundle, and createPresenter passes them to an
 * MvRingListPresenter whose constructor depends on whether that URL is present. Loaded data
 * arrives through bindListData, which builds the adapter on the first delivery and reuses it
 * afterwards. addMvToTop lets the host put a new item at the head of the list. Pull-to-refresh is
 * switched off, and the presenter's request is cancelled when the fragment is destroyed.
 */
package com.iflytek.kuyin.bizmvring.album;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iflytek.corebusiness.abstracts.AbstractPresenter;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.MvRingListAdapter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvbase.model.MvColumnDetail;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.utility.DensityUtils;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IPresenter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * Description: 音集界面 mv资源列表部分
 */
public class MvRingListFragment extends BaseRecycleViewFragment {

    private MvColumnDetail columnDetail;
    private MVColumnSimple columnSimple;
    private StatsEntryInfo statsEntryInfo;
    private int sortNo;
    private String cdnUrl;

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void initArguments() {
        // Without arguments every field keeps its default: null for the references and 0 for
        // sortNo.
        Bundle arguments = getArguments();
        if (null != arguments) {
            statsEntryInfo = (StatsEntryInfo) arguments.getSerializable("bundle_argument_entry_stats");
            columnDetail = (MvColumnDetail) arguments.getSerializable("key_col_detail");
            columnSimple = (MVColumnSimple) arguments.getSerializable("key_col_simple");
            cdnUrl = arguments.getString("cdnurl_mvlist");
            sortNo = arguments.getInt("bundle_argument_sort_no");
        }
    }

    /**
     * 作为新增到计集片段有序列表的的第一个元素
     */
    public void addMvToTop(MVSimple simple) {
        // Does nothing before the first bindListData call, because the adapter is created there.
        // The cast requires getItems to return an ArrayList. The new item is inserted at index 0
        // and the list is passed back through setData, so the grid scrolls to show it.
        if (null != adapter) {
            ArrayList<MVSimple> items = (ArrayList<MVSimple>) ((MvRingListAdapter) adapter).getItems();
            items.add(0, simple);
            adapter.setData(items);
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // 10dp is converted to pixels for the current density and applied only as left and top
        // padding. Right and bottom padding stay 0.
        int ui_padding = DensityUtils.dp2px(10.0F, getContext());
        recyclerView.setPadding(ui_padding, ui_padding, 0, 0);
        recyclerView.addItemDecoration(new
                HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(R.drawable.biz_mv_category_divider)
                .build());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two items per row.
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        AbstractPresenter presenter;
        // With a CDN URL the presenter gets the activity cast to BaseActivity plus the URL;
        // otherwise it gets a plain context. Both branches pass the same column objects, sort
        // number and this fragment.
        if (StringUtils.isNotEmpty((CharSequence) cdnUrl)) {
            presenter = new MvRingListPresenter((BaseActivity) getActivity(),
                    columnSimple, columnDetail, this, cdnUrl, sortNo);
        } else {
            presenter = new MvRingListPresenter(getContext(),
                    columnSimple, columnDetail, this, sortNo);
        }
        // Stats entry info is attached after construction, whichever branch built the presenter.
        presenter.setStatsEntryInfo(statsEntryInfo);
        return presenter;
    }

    @Override
    protected void bindListData(ArrayList<?> data) {
        // The first delivery creates the adapter with the presenter as its item handler. The cast
        // to MvRingListPresenter matches what createPresenter builds. Later deliveries replace the
        // adapter's data in place.
        if (adapter == null) {
            adapter = new MvRingListAdapter(getContext(), data, (MvRingListPresenter) presenter, false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(data);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so a pull never starts a refresh on this list.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending request is cancelled at teardown, and the listener reference is dropped as
        // well.
        if (null != presenter) {
            presenter.cancelRequest();
        }
        if (null != listener) {
            listener = null;
        }
    }

    /**
     * Callback type with no methods. setListener only stores it, and onDestroy clears it.
     */
    public interface Listener {

    }
}
