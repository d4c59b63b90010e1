/*
 * Shows a paged, pull-to-refresh list of recommended columns. The first load reads a stored result
 * through CacheForEverHelper, hands it to the fragment handler as message 100001, binds it, and
 * then starts a refresh that requests page 0. Request and timer code 308 marks first-page requests
 * and -308 marks load-more requests. Responses and timeouts for them go to handleFirstPageResult
 * or handleMorePageResult. The shared firstPageResult field is replaced by a fresh first page,
 * merged with later pages and written back to the cache. It is also read to decide the empty state
 * and whether more pages can load. Item and "more" clicks from the adapter open detail, web or
 * column screens and record a statistics event.
 */
package com.iflytek.ui.editorrecommend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageRequest;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.http.protocol.queryhomeresv6.compat.NonEmptyColresFilter;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.view.divider.FlexibleDividerDecoration;
import com.iflytek.ringdiyclient.common.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.stat.AlbumSimpleExt;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.editorrecommend.adapter.EditorRecommendAdapter;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.title.RecommendClickListener;
import com.iflytek.utility.BrowserUtil;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * The fragment is the response listener for both request codes, the click target for the empty
 * view and the adapter's click listener, so every callback lands on this one instance.
 */
public class EditorRecommendFragment extends BaseFragment implements View.OnClickListener, ProtocolCallbacks.ResponseListener, EditorRecommendAdapter.EditorClickListener {
    XRecyclerView recyclerView;
    PtrClassicFrameLayout ptrFrameLayout;
    private RecyclerView.LayoutManager layoutManager;
    private ViewStub emptyViewStub;
    private View emptyView;
    private TextView emptyTextView;
    private EditorRecommendAdapter adapter;
    private RecommendClickListener titleBarHelper;
    private ArrayList<Colres> colresList;

    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Guards against overlapping load-more requests: set when a page request starts and cleared at
     * the top of handleMorePageResult, whether the page succeeded, failed or timed out.
     */
    boolean loadingMore = false;
    RequestTask firstPageRequest = null;
    RequestTask morePageRequest = null;
    /**
     * The data currently shown: it comes from the cache, a fresh first page or a merge of later
     * pages. Null or empty means the screen has nothing to show yet.
     */
    FirstPageResResult firstPageResult;
    /**
     * Key under which the filtered first-page result is stored and later read back by
     * loadCacheTask.
     */
    private final static String CACHE_KEY = "key_editor_rec_result";
    /**
     * Set by loadData and cleared only when message 100001 is handled, so repeated visibility
     * changes queue at most one cache read at a time.
     */
    private boolean requesting = false;

    public static EditorRecommendFragment newInstance() {
        EditorRecommendFragment fragment = new EditorRecommendFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.editor_recommend_layout, null, false);
        titleBarHelper = new RecommendClickListener(getContext(), this, layout);
        titleBarHelper.refreshHint();
        ptrFrameLayout = (PtrClassicFrameLayout) layout.findViewById(R.id.editor_recommend_view_frame);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh always fetches page 0 and replaces the current list, unlike load-more,
        // which appends.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the recycler view cannot scroll further up, as
                // PtrDefaultHandler checks, so pulling inside a scrolled list just scrolls it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The version of the shown result is sent so the server can answer "not updated".
                // With no result yet it stays empty and a full page is expected.
                String version = "";
                if (firstPageResult != null) {
                    version = firstPageResult.version;
                }
                FirstPageRequest request = new FirstPageRequest("5", 0, version);
                // The timer code equals the request code, so a timeout in onTickTimeout and a
                // reply in onVolleyResponse reach the same handler.
                request.setTimerCode(308);
                firstPageRequest = new RequestTask(request, EditorRecommendFragment.this).execute(null);
                // Hides the empty view while the request runs. The networkError flag is ignored
                // when emptyState is false.
                updateEmptyState(false, true);
            }
        });

        emptyViewStub = (ViewStub) layout.findViewById(R.id.emptyview_stub);
        recyclerView = (XRecyclerView) layout.findViewById(R.id.editor_recommend_xrv);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.a_2() {
            @Override
            public void onLoadMore() {
                // A load-more callback that arrives while a page request is still running is
                // dropped.
                if (loadingMore) {
                    return;
                }
                // More pages are requested only when a result exists and reports hasMore.
                // Otherwise the else branch runs and no request is made.
                boolean canLoad = firstPageResult != null && firstPageResult.hasMore();
                if (canLoad) {
                    loadingMore = true;
                    // If the current result reports page index 2, this requests page 3.
                    int pageIndex = firstPageResult.getPageIndex() + 1; //向下翻一页
                    FirstPageRequest request = new FirstPageRequest("5", pageIndex, "");
                    // The negative code routes the response and timeout to handleMorePageResult
                    // instead of the first-page handler.
                    request.setTimerCode(-308);
                    morePageRequest = new RequestTask(request, EditorRecommendFragment.this).execute(null);
                } else {
                    recyclerView.b();
                }
            }
        });

        // These location fields come from BaseFragment. mLoc is later put into the tag_loc extras
        // and passed to every statistics call.
        mLoc = "每日热门";
        mLocName = "每日热门";
        mLocType = NewStat.LOCTYPE_DAYSHOT_TAB;

        return layout;
    }

    @Override
    protected void requestOrLoadData() {
        loadData();
    }

    @Override
    protected void onViewVisibleChanged(boolean visible) {
        super.onViewVisibleChanged(visible);
        if (visible) {
            if (titleBarHelper != null)
                titleBarHelper.refreshHint();
            // Reloads only when nothing is shown. The list is made visible first, so an earlier
            // empty view is hidden before the cache read.
            if (firstPageResult == null || firstPageResult.isEmpty()) {
                if (recyclerView != null) {
                    updateEmptyState(false, false);
                    loadData();
                }
            }
            onPageStart();
        } else {
            onPageEnd();
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        if (requesting) {
            return;
        }
        requesting = true;
        // If CacheForEverHelper refuses the task, the cache is read directly on the calling
        // thread. Either way the result comes back through the handler.
        if (!CacheForEverHelper.postTask(loadCacheTask)) {
            loadCacheTask.run();
        }
    }

    private Runnable loadCacheTask = new Runnable() {
        @Override
        public void run() {
            Object object = CacheForEverHelper.getObject(CACHE_KEY, null);
            // The instanceof test also rejects null, so a missing or foreign cached object is
            // treated as no cache.
            FirstPageResResult cached = object != null && object instanceof FirstPageResResult ? (FirstPageResResult) object : null;
            mHandler.obtainMessage(100001, cached).sendToTarget();
        }
    };

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 100001:
                requesting = false;
                // The cached value is used only when nothing is shown, so it never overwrites data
                // that is already displayed.
                if (firstPageResult == null || firstPageResult.isEmpty()) {
                    firstPageResult = (FirstPageResResult) msg.obj;
                }
                // bindAdapter returns early when the cache was empty, but the auto refresh below
                // still runs, so a first start with no cache still reaches the network.
                bindAdapter();
                scheduleAutoRefresh();
                break;
        }
    }

    private void scheduleAutoRefresh() {
        // The refresh is posted with a 100 ms delay rather than started right away.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onTickTimeout(int timerCode) {
        // A timeout stops its timer and is handled like a failed response with a null result. For
        // load-more, the true flag makes the reported count 0.
        stopTimer(timerCode);
        switch (timerCode) {
            case -308:
                handleMorePageResult(null, true);
                break;
            case 308:
                handleFirstPageResult(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean isCacheData, ServerInfo serverInfo) {
        // Responses that arrive after the host activity is gone or finishing are ignored before
        // any view is touched.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        stopTimer(requestCode);
        switch (requestCode) {
            case 308:
                // Cache-sourced or null data takes the failure path, so only fresh network data
                // updates the list.
                if (result != null && !isCacheData) {
                    handleFirstPageResult((FirstPageResResult) result);
                } else {
                    handleFirstPageResult(null);
                }
                break;
            case -308:
                if (result != null && !isCacheData) {
                    handleMorePageResult((FirstPageResResult) result, false);
                } else {
                    handleMorePageResult(null, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新空界面状态
     *
     * @param emptyState   是否空状态
     * @param networkError 网络错误
     */
    private void updateEmptyState(boolean emptyState, boolean networkError) {
        // The stub is inflated on first use only. The reference is then cleared, because a
        // ViewStub cannot be inflated twice and the inflated view is kept instead.
        if (emptyState) {
            if (emptyView == null) {
                emptyView = emptyViewStub.inflate();
                emptyTextView = (TextView) emptyView.findViewById(R.id.empty_image);
                emptyViewStub = null;
                // Clicking the empty view goes to onClick, which schedules a new refresh.
                emptyView.setOnClickListener(this);
            }
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (networkError) {
                emptyTextView.setText(getString(R.string.net_fail_tip));
            } else {
                emptyTextView.setText(getString(R.string.no_resource_try_click_again));
            }
            // Each time the empty state is shown it is also logged, so a refresh that fails
            // without data is logged twice: once in handleFirstPageResult and once here.
            EventLogger.onEmptyPageError(getContext(), this.getClass().getSimpleName());
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理首页结果
     */
    private void handleFirstPageResult(FirstPageResResult result) {
        // The refresh header is closed 100 ms later for every outcome: success, not updated,
        // failure or timeout.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
            }
        }, 100);
        if (result != null && result.requestSuccess()) {
            // When the server reports no change, the shown data is kept. The empty view appears
            // only if nothing was shown before.
            if (result.isServerDataNotUpdate()) { //服务端版本未更新
                if ((firstPageResult == null || firstPageResult.isEmpty())) { //当前显示无数据
                    updateEmptyState(true, false);
                }
            } else {
                // The filtered result replaces the old one outright; earlier pages are not kept
                // after a refresh.
                firstPageResult = result.filterResult(new NonEmptyColresFilter());
                if (firstPageResult.isEmpty()) {
                    updateEmptyState(true, false);
                } else {
                    // The list's a() is called before rebinding, and b() is called when the server
                    // reports no further pages.
                    recyclerView.a();
                    bindAdapter();
                    if (!firstPageResult.hasMore()) {
                        recyclerView.b();
                    }
                }
                //缓存结果
                FirstPageResResult temp = firstPageResult;
                if (temp != null)
                    CacheForEverHelper.putWithMemory(CACHE_KEY, temp, -1, false);
            }
        } else { //刷新失败
            // On failure, existing data stays on screen and the adapter is only notified. The
            // empty view with the network message appears only when there was nothing to keep.
            if (firstPageResult != null && !firstPageResult.isEmpty()) { //有历史数据
                EventLogger.onPageRefreshError(getContext(), this.getClass().getSimpleName());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else { //无历史数据
                EventLogger.onEmptyPageError(getContext(), this.getClass().getSimpleName());
                updateEmptyState(true, true);
            }
        }
    }

    private void bindAdapter() {
        // Without a result or a host activity there is nothing to bind, so the previous adapter
        // stays in place.
        if (firstPageResult == null || mActivity == null) {
            return;
        }
        colresList = firstPageResult.mColres;
        // A new adapter is built on every bind, with this fragment as its click listener.
        adapter = new EditorRecommendAdapter(mActivity, colresList);
        adapter.listener = this;
        // The previous divider decoration is removed first. Without this, each rebind would add
        // another set of dividers.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        FlexibleDividerDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(mActivity);
        // The adapter doubles as the divider drawable provider, so dividers can vary per row.
        builder.drawableProvider = adapter;
        itemDecoration = ((HorizontalDividerItemDecoration.Builder) builder).build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 处理二页以后的结果
     */
    private void handleMorePageResult(FirstPageResResult result, boolean requestFail) {
        // The count passed to the list's a() is 1 when a page brought items, 0 when it was empty,
        // failed or timed out, and -1 when a reply was neither a success nor marked requestFailed.
        int emptyResCount = -1;
        loadingMore = false;
        if (result != null && result.requestSuccess()) {
            result = result.filterResult(new NonEmptyColresFilter());
            emptyResCount = (result == null || result.isEmpty()) ? 0 : 1;
            // The new page is merged into the current result and the existing adapter is notified
            // rather than rebuilt.
            firstPageResult.merge(result);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            EventLogger.onPageMoreRequestError(getContext(), this.getClass().getSimpleName());
            if (requestFail) {
                emptyResCount = 0;
            } else if (result != null && result.requestFailed()) {
                emptyResCount = 0;
            } else {
                emptyResCount = -1;
            }
        }
        recyclerView.a(emptyResCount);
    }

    @Override
    public final void onItemClick(int position, Colres rootColres, Colres colres) {
        if (colres == null) {
            return;
        }
        String type = colres.type;
        // Both type codes open the detail screen, but only when targetid is not blank. Otherwise
        // no screen opens, though the statistics below are still recorded.
        if ("10040002".equalsIgnoreCase(type) || "10040003".equalsIgnoreCase(type)) { //专辑
            if (!StringUtils.isBlank(colres.targetid)) {
                Intent aggIntent = new Intent(mActivity, KuRingDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("kuring_res_id", colres.targetid);
                bundle.putString("kuring_res_type", "3");
                bundle.putString("from_pid", "22");
                bundle.putString("from_pname", "每日热门TAB");
                bundle.putString("tag_loc", mLoc);
                aggIntent.putExtra("key_item", bundle);
                startActivity(aggIntent, R.anim.push_left_in, R.anim.push_right_out);
            }
        } else if ("10070007".equalsIgnoreCase(type)) {
            if (StringUtils.isBlank(colres.linkurl)) {
                return;
            }
            // A link browse type of "1" opens the link in an in-app web activity. Any other value
            // hands the link to BrowserUtil. A blank link returns earlier, before any statistics.
            if ("1".equalsIgnoreCase(colres.linkbrowsetype)) { //内部
                Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
                intent.putExtra("title", colres.name);
                intent.putExtra("link_url", colres.linkurl);
                intent.putExtra("actid", colres.targetid);
                intent.putExtra("sub_title", colres.desc);
                intent.putExtra("share_img_url", colres.simg);
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else { //外部
                BrowserUtil.openLink(mActivity, colres.linkurl);
            }
        }

        // The first two types report colres.targetid, while the third reports colres.id. Types not
        // matched here open nothing and record nothing.
        if ("10040002".equalsIgnoreCase(type)) { //专辑
            analyseUserOptStat(mLoc, colres.targetid, NewStat.OBJTYPE_PIC_ALBUM, "61", position, AlbumSimpleExt.formatColres(rootColres, colres));
        } else if ("10040003".equalsIgnoreCase(type)) {
            analyseUserOptStat(mLoc, colres.targetid, NewStat.OBJTYPE_VIDEO_ALBUM, "61", position, AlbumSimpleExt.formatColres(rootColres, colres));
        } else if ("10070007".equalsIgnoreCase(type)) {
            analyseUserOptStat(mLoc, colres.id, NewStat.OBJTYPE_ACT, "61", position, AlbumSimpleExt.formatColres(rootColres, colres));
        }
    }

    @Override
    public final void onMoreClick(int position, Colres colres) {
        if (colres == null) {
            return;
        }
        // Opens a generic titled activity that hosts RecommendColumnFragment and passes it the
        // whole colres plus its id.
        Intent moreIntent = new Intent(mActivity, BaseTitleFragmentActivity.class);
        moreIntent.putExtra("fragment_class_name", RecommendColumnFragment.class.getName());
        moreIntent.putExtra("key_page_name", "com.iflytek.ui.editorrecommend.RecommendColumnActivity");

        moreIntent.putExtra("key_colres", colres);
        moreIntent.putExtra("key_res_id", colres.id);
        // With mLoc "A" and a column named "B", the tag is "A|B|" followed by the suffix literal.
        moreIntent.putExtra("tag_loc", mLoc + "|" + colres.name + "|更多");
        startActivity(moreIntent, R.anim.push_left_in, R.anim.push_right_out);
        analyseUserOptStat(mLoc, colres.id, "27", "55", position, AlbumSimpleExt.formatColres(colres));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_layout: //空界面
                // A tap on the empty view starts the same delayed auto refresh used after the
                // cache load.
                scheduleAutoRefresh();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are stopped so that no timeout callback runs after the fragment is
        // destroyed.
        stopTimer(308);
        stopTimer(-308);
    }
}
