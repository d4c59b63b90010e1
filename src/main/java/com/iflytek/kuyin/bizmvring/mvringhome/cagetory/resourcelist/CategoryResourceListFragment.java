/*
 * One tab of the video category page, showing one column's videos in a two-column grid.
 * createNewInstance packs the column, ids and tab index into the fragment arguments, and
 * initArguments reads them back. The grid's span lookup widens some adapter item types to the full
 * row. bindListData checks list identity to decide whether to build a new adapter or only redraw.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.utility.DensityUtils;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分类页的一个标签：该栏目的视频，两列网格，下拉刷新、上拉加载下一页
 */
public class CategoryResourceListFragment extends BaseRecycleViewFragment {

    /**
     * These argument keys are shared by createNewInstance and initArguments, so a key changed in
     * one must change in the other.
     */
    public static final String ARG_COLUMN = "mv_category_column";
    public static final String ARG_CATEGORY_ID = "mv_category_id";
    public static final String ARG_SUB_CATEGORY_ID = "mv_sub_category_id";
    public static final String ARG_TAB_INDEX = "mv_category_tab_index";

    private MVColumnSimple mColumn;
    private long mCategoryId;
    private long mSubCategoryId;
    private int mTabIndex;

    private CategoryResourceListAdapter mResourceAdapter;
    private List<IAdAbleData> mResourceList;

    public static CategoryResourceListFragment createNewInstance(MVColumnSimple column, long categoryId,
                                                                 long subCategoryId, int tabIndex) {
        CategoryResourceListFragment fragment = new CategoryResourceListFragment();
        Bundle args = new Bundle();
        // The column goes in as a Serializable, so MVColumnSimple must stay serializable for the
        // arguments to be saved and restored.
        args.putSerializable(ARG_COLUMN, column);
        args.putLong(ARG_CATEGORY_ID, categoryId);
        args.putLong(ARG_SUB_CATEGORY_ID, subCategoryId);
        args.putInt(ARG_TAB_INDEX, tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initArguments() {
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults: a null column, and zero for the ids
        // and the index.
        if (arguments != null) {
            mColumn = (MVColumnSimple) arguments.getSerializable(ARG_COLUMN);
            mCategoryId = arguments.getLong(ARG_CATEGORY_ID);
            mSubCategoryId = arguments.getLong(ARG_SUB_CATEGORY_ID);
            mTabIndex = arguments.getInt(ARG_TAB_INDEX);
        }
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        // createPresenter can run before initArguments, so the arguments are read here first
        // because the presenter needs the column. A null column still gives a presenter, which
        // then queries without an id.
        if (mColumn == null) {
            initArguments();
        }
        return new CategoryResourceListPresenter(getContext(), mColumn);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Same 10dp left/top padding as the other MV grids.
        int padding = DensityUtils.dp2px(10.0F, getContext());
        recyclerView.setPadding(padding, padding, 0, 0);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // The recommend-word and recommend-user rows span both columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mResourceAdapter == null) {
                    return 1;
                }
                int index = position - recyclerView.getHeadersCount(); // header views come first
                // Positions outside the adapter's range, such as headers, take the whole row. For
                // example, with one header, position 0 gives index -1 and spans 2.
                if (index < 0 || index >= mResourceAdapter.getItemCount()) {
                    return manager.getSpanCount();
                }
                int type = mResourceAdapter.getItemViewType(index);
                // Every other type takes one of the two columns, so ordinary items sit two per
                // row.
                return type == 3 || type == 4 ? manager.getSpanCount() : 1;
            }
        });
        return manager;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindListData(ArrayList<?> data) {
        // The presenter keeps merging pages into the same list, so a changed list is a new first
        // page and the same one only needs a redraw.
        if (mResourceAdapter == null || mResourceList != data) {
            // Unchecked cast: the presenter's list must hold IAdAbleData items.
            mResourceList = (List<IAdAbleData>) data;
            // The presenter is cast to CategoryResourcePresenter, which
            // CategoryResourceListPresenter implements, so createPresenter must keep returning
            // that type.
            mResourceAdapter = new CategoryResourceListAdapter(getContext(), getActivity(), mResourceList,
                    (ResourceListContract.CategoryResourcePresenter) presenter);
            recyclerView.setAdapter(mResourceAdapter);
        } else {
            mResourceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaded(boolean isRefresh, List<?> datalist) {
        super.onDataLoaded(isRefresh, datalist);
        // Load-more results need an explicit redraw here after the base handling. Refreshes are
        // left to the base class.
        if (!isRefresh && mResourceAdapter != null) {
            mResourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 回到列表顶部
     */
    public void scrollToTop() {
        // The view is null before it has been created, and then the call does nothing.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
