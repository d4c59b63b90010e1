/*
 * Shows the call shows as a paged grid with pull-to-refresh and automatic load-more. initView
 * wires together the pull header, the grid with a 12dp spacer header, a PagedListViewDataAdapter
 * using CallShowItemViewHolder, and a CallShowDataModel of nine items per page that starts at page
 * 1. Pulling down asks the model for the first page, and reaching the end asks it for the next
 * page. The model reports back through updateListener, which ends both loading indicators and
 * redraws the grid. Between onCreate and onDestroy the fragment is registered on the application's
 * event bus, so it can redraw after a preview setup and open the privilege screen.
 */
package com.iflytek.callshow.app.chooseCallShow;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.iflytek.callshow.R;
import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowDataModel;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItemChangeEvent;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItemViewHolder;
import com.iflytek.callshow.event.PhonePrivilegeEvent;
import com.iflytek.callshow.privilege.PhonePrivilegeActivity;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.utils.BitmapHelp;
import com.iflytek.callshow.utils.ResourceUtil;
import com.lidroid.xutils.BitmapUtils;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.list.PagedListViewDataAdapter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 来电秀-选择来电秀 list
 */
public class ChooseCallShowFragment extends Fragment {

    /**
     * Passed to CallShowDataModel as the page size.
     */
    private final int PAGE_SIZE = 9;
    GridViewWithHeaderAndFooter gridView = null;
    PtrFrameLayout header = null;
    LoadMoreGridViewContainer loadMore= null;
    /**
     * Static, so it is shared by every instance and outlives the fragment; the null check below
     * sets it up once per process.
     */
    public static BitmapUtils bitmapUtils = null;
    CallShowDataModel model = null;
    PagedListViewDataAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (bitmapUtils == null) {
            // 初始化图片加载工具及默认图片
            bitmapUtils = BitmapHelp.getBitmapUtils();
            Drawable defaultDrawable = ResourceUtil.getDrawable(R.drawable.bigimage_bg);
            // The default drawable is assigned only together with that first creation, because the
            // BitmapUtils instance is shared.
            bitmapUtils.e.c = defaultDrawable;
        }
        // getEventBus returns null until CallShowApplication.initApplication has run, so that call
        // must happen before this fragment is created.
        CallShowApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallShowApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.activity_choose_calsshow_fragment, container, false);
        this.initView(convertView);
        return convertView;
    }

    private PtrHandler refreshPtrHandle = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A refresh starts only when the grid can no longer scroll up, and the check uses
            // gridView rather than the content view that is passed in.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // model is created in initView during onCreateView, so a refresh is only possible once
            // the view exists.
            model.queryFirstPage();
        }
    };

    private LoadMoreHandler loadMoreHandler = new LoadMoreHandler() {

        @Override
        public void onLoadMore(LoadMoreContainer loadMoreContainer) {
            model.queryNextPage();
        }
    };

    private CallShowDataModel.UpdateListener updateListener = new CallShowDataModel.UpdateListener() {

        @Override
        public void updateSuccess(boolean isEmpty, boolean hasMore) {
            // The model supplies isEmpty and hasMore, which set the footer state.
            header.refreshComplete();
            loadMore.loadMoreFinish(isEmpty, hasMore);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void updateFailed() {
            header.refreshComplete();
            // cube-sdk 1.0.44 has no loadMoreError(int, String): the footer leaves its loading
            // state and waits for the next load-more instead.
            loadMore.loadMoreFinish(model.getListPageInfo().isEmpty(), true);
            AppTools.toastShow("刷新失败，请检查网络后重试");//刷新失败，请检查网络后重试
        }
    };

    private void initView(View view) {
        header = (PtrFrameLayout) view.findViewById(R.id.fragmen_choose_calsshow_rotate_header_list_view_frame);
        header.setLoadingMinTime(1000);
        header.setPtrHandler(refreshPtrHandle);

        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.fragmen_choose_calsshow_grid_view);
        View foorView = new View(getActivity());
        foorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(12)));
        // The spacer pushes the first row down by 12dp; for example, at a density of 2, dp2px
        // gives 24 pixels.
        gridView.addHeaderView(foorView);

        adapter = new PagedListViewDataAdapter();
        adapter.setViewHolderClass(this, CallShowItemViewHolder.class);
        // 设置初始页码，以及每页的数量
        model = new CallShowDataModel(PAGE_SIZE, 1, updateListener);
        // The adapter and the model share one page-info object, so items the model adds appear
        // after notifyDataSetChanged.
        adapter.setListPageInfo(model.getListPageInfo());

        loadMore = (LoadMoreGridViewContainer) view.findViewById(R.id.fragmen_choose_calsshow_load_more_grid_view_container);
        loadMore.setAutoLoadMore(true);
        loadMore.useDefaultHeader();

        gridView.setAdapter(adapter);

        loadMore.setLoadMoreHandler(loadMoreHandler);
        // The first page is fetched through the refresh path 150 ms after the view is built, so
        // the header shows its loading state and updateListener ends it.
        header.postDelayed(new Runnable() {
            @Override
            public void run() {
                header.autoRefresh(false);
            }
        }, 150);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CallShowItemChangeEvent event) {
        // Only changes made from the preview screen redraw the grid; other change events are
        // ignored here.
        if (event.isPreviewActivitySetup()) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PhonePrivilegeEvent event) {
        // The privilege screen opens only while this fragment is resumed, so an event that arrives
        // in the background is dropped rather than queued.
        if (isResumed()) {
            PhonePrivilegeActivity.startActivity(getActivity(), event.settingDoc);
        }
    }
}
