/*
 * Shows a pull-to-refresh list of recommended apps and offers each one for download after a
 * confirmation dialog. On start it shows the cached list and refreshes it quietly, or fetches the
 * first page behind a wait dialog if nothing is cached. Three request paths share appListResult,
 * the adapter and the loadingMore flag. First-page and load-more replies come back through the
 * activity's own listener, switched on codes 163 and -163. Refresh replies go through the separate
 * httpListener. TimeoutHandler posts delayed messages keyed by the same codes, with 0 for refresh,
 * and routes them into onTimeout unless a reply clears them first.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.viewentity.adapter.AppListAdapter;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;

import java.lang.ref.WeakReference;

public class GoodAppActivity extends BaseTitleFragmentActivity implements View.OnClickListener, HttpRequestListener, AppListAdapter.AppClickCallback
{
    /**
     * 加载失败时显示的界面，点击重新加载
     */
    private View emptyView;

    /**
     * 列表
     */
    private com.handmark.pulltorefresh.library.PullToRefreshListView listView;

    /**
     * 适配器
     */
    private AppListAdapter adapter;

    /**
     * 第一页请求
     */
    private RequestHandle firstPageRequest;

    /**
     * 刷新请求
     */
    private RequestHandle refreshRequest;
    
    /**
     * 加载更多请求
     */
    private RequestHandle loadMoreRequest;

    /**
     * 结果
     */
    private QueryAppListResult appListResult;

    /**
     * 处理器
     */
    private Handler handler = new Handler();

    /**
     * 超时处理
     */
    private TimeoutHandler timeoutHandler = new TimeoutHandler(this);

    /**
     * 是否正在加载更多
     */
    private boolean loadingMore = false;

    @Override
    protected int getInitMode()
    {
        return 2;
    }
    
    @Override
    public final int getContentLayoutId()
    {
        return R.layout.app_refresh_listview;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Only logs an analytics event when the user taps the list's back-to-top control.
        listView.setClickBackTopListener(new PullToRefreshListView.c()
        {
            @Override
            public void onClickBackTop()
            {
                EventLogger.onEvent(GoodAppActivity.this, "back_top");
            }
        });
        emptyView = findViewById(R.id.empty_image);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                requestRefresh();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The spinner is closed at once only when no page request was started and none is
                // already in flight. If loadMore returned false because a load is running, the
                // spinner stays until that reply or its timeout calls onRefreshComplete.
                if (!loadMore() && !loadingMore)
                {
                    listView.onRefreshComplete();                    
                }
            }
        });
        emptyView.setOnClickListener(this);
        // The list is filled straight from the cache, so the user sees data at once, and the
        // network is only hit to refresh it.
        listView.getRefreshableView().setFastScrollEnabled(false);
        
        appListResult = CacheForEverHelper.getAppList();
        if (appListResult == null)
        {
            requestFirstPage();
        }
        else
        {
            // Pull-up loading is enabled only while the cached result says more pages exist.
            if(appListResult.hasMore())
            {
                listView.setMode(Mode.BOTH);
            }
            else
            {
                listView.setMode(Mode.PULL_FROM_START);
            }
            // Any cached value that is not a String gives a null label rather than a cast failure.
            Object cachedRefreshTime = CacheForEverHelper.getObject("apps_ref", (Class) null);
            String refreshTime = cachedRefreshTime instanceof String ? (String) cachedRefreshTime : null;
            setupAdapter();
            listView.setLastUpdatedLabel(refreshTime);
            // Refreshes silently even with cached data; the visible list changes only if the reply
            // succeeds.
            requestRefresh();
        }
        //精彩App列表界面
        analyseUserOptStat(mLoc, mLocName, "", "1", 0, null);
    }
    
    /**
     * Called either by TimeoutHandler, with a null dialog, or through the dialog timeout callback;
     * requestCode picks which in-flight request to abandon.
     */
    @Override
    public void onTimeout(WaitDialog waitDialog, int requestCode)
    {
        switch (requestCode)
        {
        case 0:
            cancelRefresh();
            toast(R.string.network_timeout);
            break;
        // Only a first-page timeout falls back to the tap-to-retry empty view, because there is no
        // list to show yet.
        case 163:
            cancelFirstPageRequest();
            toast(R.string.network_timeout);
            showEmptyView(true);
            break;
        case -163:
            cancelLoadMore();
            toast(R.string.network_timeout);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onDestroy()
    {
        // All pending requests and timeouts are cancelled before the base teardown so their callbacks stop.
        timeoutHandler.removeCallbacksAndMessages(null);
        cancelRefresh();
        cancelFirstPageRequest();
        cancelLoadMore();
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Dismissing the wait dialog abandons the first-page request so a late reply is not
        // handled.
        cancelFirstPageRequest();
    }

    /**
     * 请求第一页数据
     */
    private void requestFirstPage()
    {
        // The empty view is hidden before sending, so a retry from the empty view makes the list
        // visible again.
        showEmptyView(false);
        QueryAppListRequest request = new QueryAppListRequest();
        // Replies arrive in this activity's onHttpRequestCompleted and onHttpRequestError, not in
        // httpListener.
        firstPageRequest = ProtocolRequester.sendRequest(request, this, request.getPostContent());
        showWaitDialog(0, true, request.getRequestType());
    }

    /**
     * 取消第一页请求
     */
    private void cancelFirstPageRequest()
    {
        if (firstPageRequest != null)
        {
            firstPageRequest.cancel();
            firstPageRequest = null;
        }
    }

    /**
     * 创建新的Adapter
     */
    private void setupAdapter()
    {
        // Builds a fresh adapter over the current result's list; used whenever appListResult is
        // replaced, while a merged page only notifies the existing adapter.
        adapter = new AppListAdapter(this, appListResult.getAppList(), this);
        listView.setAdapter(adapter);
    }

    /**
     * 刷新精彩APP列表
     */
    private boolean requestRefresh()
    {
        QueryAppListRequest request = new QueryAppListRequest();
        String requestId = request.getPostContent();
        refreshRequest = ProtocolRequester.sendRequest(request, httpListener, requestId);
        // Clearing any pending refresh timeout first leaves at most one queued. Each pull restarts
        // the 30-second window rather than stacking timeouts.
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendEmptyMessageDelayed(0, 30000);
        return true;
    }

    /**
     * 取消刷新精彩APP列表的请求
     */
    private void cancelRefresh()
    {
        if (refreshRequest != null)
        {
            refreshRequest.cancel();
            refreshRequest = null;
        }
        // Runs even when no request is pending, so the pull-down spinner always closes.
        listView.onRefreshComplete();
    }
    
    /**
     * 取消加载更多
     */
    private void cancelLoadMore()
    {
        // Clearing the flag lets the next pull-up start a new page request.
        loadingMore = false;
        listView.onRefreshComplete();
        if (loadMoreRequest != null)
        {
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
    }

    /**
     * 精彩App列表刷新结果的监听
     */
    private HttpRequestListener httpListener = new HttpRequestListener()
    {
        @Override
        public void onHttpRequestError(int errorCode, final int requestCode, String errorDesc, ServerInfo serverInfo)
        {
            handler.post(new Runnable() {
                @Override
                public void run()
                {
                    // An error just stops the spinner and its timeout; the old list stays and no
                    // message is shown.
                    timeoutHandler.removeMessages(0);
                    listView.onRefreshComplete();
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int queryId, ServerInfo serverInfo)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                    QueryAppListResult mresult = (QueryAppListResult)result;
                    timeoutHandler.removeMessages(0);
                    listView.onRefreshComplete();
                    if (mresult != null)
                    {
                        // On a failed server status the current list is kept and only the server's
                        // description is shown.
                        if (!mresult.requestSuccess())
                        {
                            toast(mresult.getReturnDesc());
                            return;
                        }
                        // A pending load-more is dropped together with its timeout before the list
                        // is replaced. A page fetched against the old result would otherwise be
                        // merged into the new one.
                        cancelLoadMore();
                        timeoutHandler.removeMessages(-163);
                        appListResult = mresult;
                        setupAdapter();
                        CacheForEverHelper.saveAppList(appListResult);
                        if(mresult.hasMore())
                        {
                            listView.setMode(Mode.BOTH);
                        }
                        else
                        {
                            listView.setMode(Mode.PULL_FROM_START);
                        }
                    }
                }
            });
        }
    };

    /**
     * 处理精彩App列表第一页和加载更多的结果
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestCode, ServerInfo serverInfo)
    {
        // A null result is treated as a request error under the same code, so the branches below
        // see a non-null result.
        if (result == null)
        {
            onHttpRequestError(-1, requestCode, null, null);
            return;
        }

        // The listener may be called off the main thread, so all view updates are posted.
        handler.post(new Runnable()
        {
            public void run()
            {
                switch (requestCode)
                {
                case 163:
                {
                    QueryAppListResult mresult = (QueryAppListResult) result;
                    dismissWaitDialog();
                    if (mresult == null)
                    {
                        showEmptyView(true);
                    }
                    else
                    {
                        if (mresult.requestSuccess())
                        {
                            // Unlike a refresh, a first-page success also stores the formatted
                            // refresh time, which onCreate later reads back under "apps_ref" for
                            // the list's label.
                            appListResult = mresult;
                            setupAdapter();
                            CacheForEverHelper.saveAppList(appListResult);
                            String refreshTime = BaseBLIVFragment.formatRefreshTime();
                            CacheForEverHelper.saveAppsRef(refreshTime);
                            if(mresult.hasMore())
                            {
                                listView.setMode(Mode.BOTH);
                            }
                            else
                            {
                                listView.setMode(Mode.PULL_FROM_START);
                            }
                        }
                        else
                        {
                            toast(mresult.getReturnDesc());
                        }
                    }
                    break;
                }
                case -163:
                {
                    QueryAppListResult mresult = (QueryAppListResult) result;
                    loadingMore = false;
                    listView.onRefreshComplete();
                    timeoutHandler.removeMessages(requestCode);                    
                    if (mresult == null)
                    {
                        toast(R.string.network_exception_retry_later);
                    }
                    else
                    {
                        // The branch tests requestFailed, not requestSuccess. The page is merged
                        // unless the reply reports failure.
                        if (!mresult.requestFailed())
                        {
                            // Appends to the existing result in place and notifies the current
                            // adapter instead of rebuilding it. The merged result is then cached
                            // whole.
                            appListResult.mergeResult(mresult);
                            adapter.notifyDataSetChanged();
                            CacheForEverHelper.saveAppList(appListResult);                            
                            // The mode follows the newest page: once a page reports no more data,
                            // pull-up is turned off.
                            if(mresult.hasMore())
                            {
                                listView.setMode(Mode.BOTH);
                            }
                            else
                            {
                                listView.setMode(Mode.PULL_FROM_START);
                            }
                        }
                        else
                        {
                            toast(mresult.getReturnDesc());
                        }
                    }
                    break;
                }
                default:
                    break;
                }
            }
        });
    }

    /**
     * 精彩App列表请求失败的处理
     */
    @Override
    public void onHttpRequestError(int errorCode, final int requestCode, String errorDesc, ServerInfo serverInfo)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                switch (requestCode)
                {
                case 163:
                    dismissWaitDialog();
                    // With no data to show, the list is swapped for the empty view, and tapping it
                    // retries.
                    showEmptyView(true);
                    break;
                case -163:
                    // Mirrors the load-more timeout path: clear the flag, close the spinner and
                    // drop the pending timeout.
                    loadingMore = false;
                    listView.onRefreshComplete();
                    timeoutHandler.removeMessages(requestCode);
                    toast(R.string.network_exception_retry_later);
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Only the empty view is handled here; other clicks go to the base class.
        if (v == emptyView)
        {
            requestFirstPage();
        }
    }

    /**
     * 是否显示空白界面（同时隐藏列表）
     * 
     * @param show
     */
    private void showEmptyView(boolean show)
    {
        if (show)
        {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, holding the activity only weakly, so queued delayed messages do not keep a destroyed
     * activity alive. If the activity has been collected, the message is dropped. msg.what carries
     * the request code passed to onTimeout.
     */
    public static final class TimeoutHandler extends Handler
    {
        private WeakReference<GoodAppActivity> activityRef;

        public TimeoutHandler(GoodAppActivity activity)
        {
            activityRef = new WeakReference<GoodAppActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            GoodAppActivity activity = activityRef.get();
            if (activity != null)
            {
                activity.onTimeout(null, msg.what);
            }
        }
    }

    @Override
    public final void onAppClick(final int pos, final AppItem appItem)
    {
        // The dialog is not offered unless the storage check passes; that check may report the
        // problem itself.
        if(!StorageUtils.checkAvailable(this)){
            return;
        }        
        // Items without a link URL are ignored, since there is nothing to download.
        if (appItem != null && !StringUtils.isBlank(appItem.mLinkUrl)){
            ConfirmDialog dlg = new ConfirmDialog(this, appItem.mAppName, "是否确定下载？", false);
            dlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onClickOk() {
                    KuRingManagerService.downloadApp(GoodAppActivity.this, appItem);
                    // Each dialog outcome logs its own stat code with the item's name and list
                    // position; a separate code is logged when the dialog is shown.
                    analyseUserOptStat(mLoc, appItem.mAppName, NewStat.OBJTYPE_GOODAPP, "121", pos, null);
                }
                
                @Override
                public void onClickCancel() {
                    analyseUserOptStat(mLoc, appItem.mAppName, NewStat.OBJTYPE_GOODAPP, "114", pos, null);
                }
            });
            dlg.show();            
            analyseUserOptStat(mLoc, appItem.mAppName, NewStat.OBJTYPE_GOODAPP, "110", pos, null);
        }
    }
    
    /**
     *  发起加载更多，已发起请求时返回true
     */
    private boolean loadMore()
    {
        // Without a loaded result there is no page index or page id to continue from.
        if(appListResult == null)
        {
            return false;
        }
        else if(appListResult.hasMore() && !loadingMore)
        {
            loadingMore = true;
            QueryAppListRequest loadMoreReq = new QueryAppListRequest();
            // The negated request type makes replies and the timeout come back under the negative
            // code handled in the -163 branches. The first-page path uses the unnegated code. For
            // example, if the result is on page 2, this asks for page 3 with the same page id.
            loadMoreReq.setRequestType(-loadMoreReq.getRequestType());
            loadMoreReq.setPageIndex(appListResult.getPageIndex() + 1);
            loadMoreReq.setPageId(appListResult.getPageId());
            loadMoreRequest = ProtocolRequester.sendRequest(loadMoreReq, this, loadMoreReq.getPostContent());
            // The timeout uses the same negative code, so a reply's removeMessages(requestCode)
            // cancels it.
            timeoutHandler.removeMessages(loadMoreReq.getRequestType());
            timeoutHandler.sendEmptyMessageDelayed(loadMoreReq.getRequestType(), 30000);
            return true;
        }
        return false;
    }

	@Override
	public final String getTitleText() {
		return "精彩APP推荐";
	}
}
