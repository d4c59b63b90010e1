/*
 * Shows a list of recommended columns for one resource id in a pull-to-refresh list that can load
 * more pages. It fills the list first from columns passed in the arguments or from a persistent
 * cache, then from network requests. onCreate reads the id and location from the arguments, and
 * createView wires the refresh handler and load-more listener before calling loadContent. Every
 * load path ends in refreshLater, whose first-page request (code 309) returns through
 * onVolleyResponse to handleFirstPageResult. Paging requests (code -309) return to
 * handleMoreResult, which merges into the shared firstPageResult. Row clicks open detail or web
 * pages and record statistics.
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
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.view.divider.FlexibleDividerDecoration;
import com.iflytek.ringdiyclient.common.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.stat.AlbumSimpleExt;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.editorrecommend.adapter.RecommendColumnAdapter;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.PageStatHelper;
import com.iflytek.utility.BrowserUtil;
import com.iflytek.utility.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * The fragment itself is the empty-view click listener, the network response listener and the
 * adapter's column listener, so every request and adapter passes `this` as its callback.
 */
public class RecommendColumnFragment extends BaseFragment implements View.OnClickListener, ProtocolCallbacks.ResponseListener, RecommendColumnAdapter.ColumnClickListener {

    PtrClassicFrameLayout refreshLayout;
    XRecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;
    private ViewStub emptyViewStub;
    private View emptyView;
    private TextView emptyTipText;

    /**
     * Id read from the arguments; it is used as the request id and as the suffix of the cache key,
     * so a null id skips both the cache read and the cache write.
     */
    String resId;
    /**
     * Keeps page requests from overlapping; it is set just before a page request starts and
     * cleared first in handleMoreResult, on success and on failure.
     */
    boolean loadingMore = false;
    private RecommendColumnAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Optional column object from the arguments; when it is non-empty, its cols are shown at once,
     * before any network data arrives.
     */
    private Colres colres;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments there is no id to load, so the host activity is closed and every field
        // stays at its default.
        if (null == args) {
            mActivity.finish();
        } else {
            resId = args.getString("key_res_id");
            this.colres = (Colres) args.getSerializable("key_colres");
            mLocId = resId;//记录ID
            // The page name falls back to a fixed string when no column object was passed.
            mLocName = this.colres != null ? this.colres.name : "\u4e13\u8f91\u5217\u8868";
            mLocType = NewStat.LOCTYPE_ALBUMLIST;//记录类型
            // The caller's tag is joined to the page name with a pipe: tag "home" and name "Top"
            // give "home|Top". This value is forwarded to detail pages and statistics.
            mLoc = args.getString("tag_loc") + "|" + mLocName;
            // Records the page opening with operation "1"; onDestroy records "15" with the same
            // location and id.
            analyseUserOptStat(mLoc, resId, "", "1", 0, null);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.recommend_column_layout, null, false);
        refreshLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.column_view_frame);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down starts only when the list can be pulled down, checked against
                // recyclerView rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The version of the last loaded result is sent with page 0 so the server can
                // reply that nothing changed; with no result an empty version is sent.
                String version = firstPageResult != null ? firstPageResult.version : "";
                FirstPageRequest request = new FirstPageRequest(resId, 0, version);
                // Code 309 routes the response to handleFirstPageResult; -309 marks load-more
                // responses.
                request.setRequestCode(309);
                firstPageTask = new RequestTask(request, RecommendColumnFragment.this).execute(null);
                // The empty view is hidden during a refresh, so a retry started from the empty
                // state shows the list again.
                showEmptyState(false, false);
            }
        });
        emptyViewStub = (ViewStub) contentView.findViewById(R.id.emptyview_stub);
        recyclerView = (XRecyclerView) contentView.findViewById(R.id.column_gv);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // stays true while a previous load-more request is still running
                boolean requested = true;
                // requested ends false only when no page request is running and there is no loaded
                // result or it reports no more pages.
                if (!loadingMore) {
                    if (firstPageResult != null && firstPageResult.hasMore()) {
                        loadingMore = true;
                        // The next page index is one past the index of the merged result, and
                        // paging requests send an empty version.
                        FirstPageRequest request = new FirstPageRequest(resId, firstPageResult.getPageIndex() + 1, "");
                        request.setRequestCode(-309);
                        moreTask = new RequestTask(request, RecommendColumnFragment.this).execute(null);
                        requested = true;
                    } else {
                        requested = false;
                    }
                }
                if (!requested) {
                    recyclerView.b();
                }
            }
        });

        // Loading starts as soon as the view exists; onResume may call loadContent again while no
        // result is loaded, and cacheLoading blocks a second cache read.
        loadContent();

        return contentView;
    }

    @Override
    public CharSequence getTitle() {
        if (colres != null) {
            return colres.name;
        }
        return null;
    }

    private void loadContent() {
        // Passed-in columns take priority over the cache; in both cases a network refresh is
        // scheduled afterwards.
        if (colres != null && !colres.isEmpty()) {
            showColumns(colres.cols);
            refreshLater();
        } else if (!cacheLoading) {
            cacheLoading = true;
            // If the helper cannot post the task, it runs on the current thread; the result still
            // arrives through mHandler, so handleMessage always does the UI update.
            if (!CacheForEverHelper.postTask(cacheLoadRunnable)) {
                cacheLoadRunnable.run();
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 100001:
                // Message 100001 is sent only by cacheLoadRunnable. Cached columns are shown if
                // found, and a refresh is scheduled either way, so a cache miss still leads to a
                // network load.
                cacheLoading = false;
                if (firstPageResult != null) {
                    showColumns(firstPageResult.mColres);
                }
                refreshLater();
                break;
        }
    }

    private boolean cacheLoading = false;
    private Runnable cacheLoadRunnable = new Runnable() {
        @Override
        public void run() {
            FirstPageResResult result = null;
            if (resId != null) {
                // The key is the fixed prefix plus resId, the same key handleFirstPageResult
                // writes; id "42" gives "key_editor_rec_detail_result_42".
                Object obj = CacheForEverHelper.getObject(String.format("key_editor_rec_detail_result_%s", resId), null);
                // An object of any other type under this key counts as a miss.
                if (obj != null && obj instanceof FirstPageResResult) {
                    result = (FirstPageResResult) obj;
                }
            }
            // Set before the message is sent so handleMessage reads the loaded result; a miss
            // stores null.
            firstPageResult = result;
            mHandler.obtainMessage(100001).sendToTarget();
        }
    };

    private void refreshLater() {
        // After 100 ms autoRefresh is called, which leads to onRefreshBegin and the first-page
        // request.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume retries only while no result has loaded; before createView recyclerView is
        // null, so loadContent is skipped.
        if (firstPageResult == null) {
            showEmptyState(false, false);
            if (recyclerView != null) {
                loadContent();
            }
        }
        // Page timing starts here and ends in onPause.
        onPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageEnd();
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean error, ServerInfo info) {
        // A null result and the error flag are both passed on as null, so each handler treats them
        // as failure; any other request code is ignored.
        switch (requestCode) {
            case 309:// 首页数据返回
                if (result == null || error) {
                    handleFirstPageResult(null);
                } else {
                    handleFirstPageResult((FirstPageResResult) result);
                }
                break;
            case -309:// 获取更多
                if (result == null || error) {
                    handleMoreResult(null);
                } else {
                    handleMoreResult((FirstPageResResult) result);
                }
                break;
        }
    }

    private void showEmptyState(boolean showEmpty, boolean netFail) {
        if (showEmpty) {
            // The stub is inflated on first use only, and its reference is dropped because a
            // ViewStub can be inflated once; later calls reuse emptyView.
            if (emptyView == null) {
                emptyView = emptyViewStub.inflate();
                emptyTipText = (TextView) emptyView.findViewById(R.id.empty_image);
                emptyViewStub = null;
                emptyView.setOnClickListener(this);
            }
            emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            // netFail chooses the network-failure message; otherwise the no-resource, try-again
            // message is shown.
            if (netFail) {
                emptyTipText.setText(getString(R.string.net_fail_tip));
            } else {
                emptyTipText.setText(getString(R.string.no_resource_try_click_again));
            }
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The latest full result, shared by cache loading, refresh, paging and the empty-state checks;
     * its page index and hasMore drive onLoadMore.
     */
    FirstPageResResult firstPageResult;

    private void handleFirstPageResult(FirstPageResResult result) {
        // Ending the refresh animation is delayed by the same 100 ms that refreshLater uses.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 100);
        String netfailTip = null;
        if (result != null && result.requestSuccess()) {
            // When the server reports no update, the current result is kept and nothing is cached;
            // the empty state appears only if there is no result or it is empty.
            if (result.isServerDataNotUpdate()) {
                if (firstPageResult == null || firstPageResult.isEmpty()) {
                    showEmptyState(true, false); // 无数据
                }
            } else {
                // A new result replaces the old one even when empty and is then written to the
                // cache under the key cacheLoadRunnable reads.
                firstPageResult = result;
                if (firstPageResult.isEmpty()) {
                    showEmptyState(true, false); //无数据
                } else {
                    recyclerView.a();
                    showColumns(firstPageResult.mColres);
                    if (!firstPageResult.hasMore()) {
                        recyclerView.b();
                    }
                }
                // 缓存数据
                String cacheKey = resId;
                FirstPageResResult cacheValue = firstPageResult;
                // A null resId skips caching.
                if (cacheKey != null && cacheValue != null) {
                    CacheForEverHelper.putWithMemory(String.format("key_editor_rec_detail_result_%s", cacheKey), cacheValue, -1, false);
                }
            }
        } else {
            // The server's description is preferred, with a generic retry message as the fallback.
            if (result != null && !StringUtils.isBlank(result.getReturnDesc())) {
                netfailTip = result.getReturnDesc();
            }
            if (StringUtils.isBlank(netfailTip)) {
                netfailTip = getString(R.string.network_exception_retry_later);
            }
            // The network-error empty state appears only when neither a loaded result nor
            // passed-in columns have data; otherwise the list stays and its adapter is refreshed.
            if (firstPageResult == null || firstPageResult.isEmpty()) {
                if (colres == null || colres.isEmpty()) {
                    showEmptyState(true, true);//使用缓存数据，如果没有缓存数据，则显示网络错误UI
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Each call builds a new adapter and replaces the divider decoration, removing the old one
     * first so dividers do not stack. Null cols or a null mActivity leave the list unchanged. The
     * adapter also supplies the divider drawables.
     */
    private void showColumns(ArrayList<Colres> cols) {
        if (cols != null && mActivity != null) {
            this.adapter = new RecommendColumnAdapter(mActivity, cols);
            adapter.listener = this;
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            FlexibleDividerDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(mActivity);
            builder.drawableProvider = this.adapter;
            itemDecoration = ((HorizontalDividerItemDecoration.Builder) builder).build();
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Kept so onDestroy can cancel a running first-page request; moreTask is kept for the same
     * reason.
     */
    RequestTask firstPageTask;

    private void handleMoreResult(FirstPageResResult result) {
        // state ends as 1 when a page came back with items. It is 0 when the page was empty or the
        // server reported a failed request, and -1 for other failures, such as no result or a
        // network error.
        int state = 0;
        loadingMore = false;
        String netfailTip = null;
        if (result != null && result.requestSuccess()) {
            if (!result.isEmpty()) {
                state = 1;// 更多
            } else {
                state = 0; //更多，但数据为空
            }
            // Merging into the shared result lets the next onLoadMore use the updated page index
            // and hasMore.
            firstPageResult.merge(result);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else { //请求或操作失败
            if (result != null && result.requestFailed()) {
                state = 0;//加载更多，失败，但 无更多！
            } else {
                state = -1;// 加载更多，且失败
            }
            if (result != null && !StringUtils.isBlank(result.getReturnDesc())) {
                netfailTip = result.getReturnDesc();
            }
            if (StringUtils.isBlank(netfailTip)) {
                netfailTip = getString(R.string.network_exception_retry_later);
            }
            // Only paging failures show a toast; first-page failures rely on the empty view.
            toast(netfailTip);
        }
        this.recyclerView.a(state);
    }

    RequestTask moreTask;

    @Override
    public void onItemClick(int position, Colres item) {
        // Only types 10040002 and 10040003 open a detail page and record a statistic. The first is
        // recorded as a picture album and the second as a video album, both with operation "61"
        // and the row position.
        if (item != null) {
            String type = item.type;
            if ("10040002".equalsIgnoreCase(type)
                    || "10040003".equalsIgnoreCase(type)) {
                openDetail(item);
            }
            if ("10040002".equalsIgnoreCase(type)) {
                PageStatHelper.getInstance().recordOpt(mLoc, this.mLocId, this.mLocName, this.mLocType, item.id,
                        NewStat.OBJTYPE_PIC_ALBUM, "61", position,
                        AlbumSimpleExt.formatColres(item));
            } else if ("10040003".equalsIgnoreCase(type)) {
                PageStatHelper.getInstance().recordOpt(mLoc, this.mLocId, this.mLocName, this.mLocType, item.id,
                        NewStat.OBJTYPE_VIDEO_ALBUM, "61", position,
                        AlbumSimpleExt.formatColres(item));
            }
        }
    }

    @Override
    public void onMoreClick(int position, Colres item) {
        // Also handles type 10070007 links; a blank linkurl returns before any statistic is
        // recorded. Album statistics use targetid, and the link statistic uses item.id.
        if (item != null) {
            String type = item.type;
            if ("10040002".equalsIgnoreCase(type)
                    || "10040003".equalsIgnoreCase(type)) {
                openDetail(item);
            } else if ("10070007".equalsIgnoreCase(type)) {
                String linkUrl = item.linkurl;
                if (StringUtils.isBlank(linkUrl)) {
                    return;
                }
                String linkBrowserType = item.linkbrowsetype;
                // linkbrowsetype "1" opens the in-app page with title, link, target id, share
                // image and location; any other value goes to the external browser helper.
                if ("1".equalsIgnoreCase(linkBrowserType)) {
                    Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
                    intent.putExtra("title", item.name);
                    intent.putExtra("link_url", item.linkurl);
                    intent.putExtra("actid", item.targetid);
                    intent.putExtra("sub_title", item.name);
                    intent.putExtra("share_img_url", item.simg);
                    intent.putExtra("tag_loc", mLoc);
                    startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    BrowserUtil.openUrl(mActivity, item.linkurl);
                }
            }
            if ("10040002".equalsIgnoreCase(type)) {
                this.analyseUserOptStat(
                        mLoc,
                        item.targetid,
                        NewStat.OBJTYPE_PIC_ALBUM,
                        "61",
                        position,
                        AlbumSimpleExt.formatColres(item));
            } else if ("10040003".equalsIgnoreCase(type)) {
                this.analyseUserOptStat(
                        mLoc,
                        item.targetid,
                        NewStat.OBJTYPE_VIDEO_ALBUM,
                        "61",
                        position,
                        AlbumSimpleExt.formatColres(item));
            } else if ("10070007".equalsIgnoreCase(type)) {
                this.analyseUserOptStat(
                        mLoc,
                        item.id,
                        NewStat.OBJTYPE_ACT,
                        "61",
                        position,
                        AlbumSimpleExt.formatColres(item));
            }
        }
    }

    /**
     * The parameter hides the colres field. A blank targetid returns silently; otherwise the id,
     * type "3" and location are nested in a bundle under "key_item".
     */
    private void openDetail(Colres colres) {
        if (StringUtils.isBlank(colres.targetid)) {
            return;
        }
        Intent intent = new Intent(mActivity, KuRingDetailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("kuring_res_id", colres.targetid); // 注意是targetid
        mBundle.putString("kuring_res_type", "3");
        mBundle.putString("tag_loc", mLoc);

        intent.putExtra("key_item", mBundle);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the empty view's id restarts loading, through the same delayed refresh.
            case R.id.empty_layout:
                refreshLater();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pending requests are cancelled and cleared before the closing statistic (operation
        // "15") is recorded.
        if (firstPageTask != null) {
            firstPageTask.cancel();
            firstPageTask = null;
        }
        if (moreTask != null) {
            moreTask.cancel();
            moreTask = null;
        }
        analyseUserOptStat(mLoc, resId, "", "15", 0, null);
    }

}
