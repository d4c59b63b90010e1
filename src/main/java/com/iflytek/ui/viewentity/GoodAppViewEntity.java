/*
 * Shows a pull-to-refresh list of recommended apps, filled first from a permanent cache and then
 * refreshed from the server. Three separate requests build the same QueryAppListRequest. A first
 * load runs with a wait dialog and shows a retry image on failure. A silent refresh reports
 * through mRefreshListener under timer code 0. A load-more request has its code negated, so its
 * replies and timeouts can be told apart by sign. Every reply is posted to mUIHandler before it
 * touches views. Successful replies replace or merge mResult, rebuild or notify the adapter,
 * rewrite the cache and set the pull mode from hasMore. Tapping an app asks for confirmation and
 * then queues a download.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.LoadingCallback;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.viewentity.adapter.AppListAdapter;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.StringUtils;

public class GoodAppViewEntity extends BaseViewEntity implements View.OnClickListener,
        LoadingCallback, HttpResponseListener, AppListAdapter.AppClickCallback
{
    public static final int MSG_REFRESH_COMPLETE = 100;
    private PullToRefreshListView mListView;
    private AppListAdapter mAdapter;
    /**
     * The list now shown and cached. It stays null until the cache or a first query supplies one,
     * and the pull handlers test this to choose between a first load and a refresh or next page.
     */
    private QueryAppListResult mResult;
    /**
     * Each request handle is kept so that its own cancel method can abort just that request. The
     * cancel method then sets the handle to null.
     */
    private RequestHandle mReqHandler;
    private RequestHandle mRefreshHandler;
    private View mNetworkFailedIV;
    private RequestHandle mMoreReqHandler;

    /**
     * Refresh replies get their own listener, so they reach onRefreshResult and never the
     * request-code switch in onHttpRequestCompleted, which drives the first-load and load-more
     * handling.
     */
    private HttpResponseListener mRefreshListener = new HttpResponseListener()
    {

        @Override
        public void onHttpRequestError(int requestCode, int errorType, String detail,
                RequestStat stat)
        {
            mUIHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Stops timer 0, started by refreshApps, so onTimeout cannot also fire for a
                    // request that has already failed.
                    stopTimer(0);
                    cancelRefresh();
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestCode,
                RequestStat stat)
        {
            mUIHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A reply of any other result type becomes null, which onRefreshResult treats
                    // as nothing new and keeps the list already shown.
                    onRefreshResult(result instanceof QueryAppListResult ? (QueryAppListResult) result : null);
                }
            });
        }
    };

    /**
     * Allows only one next-page request at a time. requestMoreApps sets it, and onQueryMoreResult
     * and cancelRequestMore clear it.
     */
    boolean mIsRequestMore = false;

    public GoodAppViewEntity(Context context, Application application, AnimationActivity activity)
    {
        super(context, application, activity);
    }

    @Override
    public void onTimeout(WaitDialog dialog, int callbackCode)
    {
        // The callback code is the code the timer or wait dialog was started with: 0 for a
        // refresh, otherwise a request code.
        switch (callbackCode)
        {
        case 0:
            cancelRefresh();
            toast(R.string.time_out);
            break;
        // A first load that times out leaves nothing to show, so the retry image replaces the
        // list.
        case 163:
            cancelRequest();
            toast(R.string.time_out, "GoodAppViewEntity::1");
            showFailedNetworkImage(true);
            break;
        // A load-more timeout only ends the request; the pages already loaded stay visible.
        case -163:
            cancelRequestMore();
            toast(R.string.time_out, "GoodAppViewEntity::2");
            break;
        }
    }

    @Override
    public void onDestroy()
    {
        // All three requests are cancelled so that no late reply touches views after destruction.
        cancelRefresh();
        cancelRequest();
        cancelRequestMore();
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Dismissing the wait dialog aborts only the first-load request it was shown for.
        cancelRequest();
    }

    @Override
    protected View createView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.appmarket_list, null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mListView.setClickBackTopListener(new PullToRefreshListView.ClickBackTopListener()
        {
            @Override
            public void onClickBackTop()
            {
                // Scrolling to the top is done only when the list has rows.
                if (mResult != null && mResult.getAppList() != null
                        && mResult.getAppList().size() > 0)
                {
                    ListView listView = mListView.getRefreshableView();
                    // smoothScrollToPosition exists from API level 8, one above ECLAIR_MR1; older
                    // devices jump with setSelection instead.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1)
                    {
                        listView.smoothScrollToPosition(0);
                    } else
                    {
                        listView.setSelection(0);
                    }
                }
            }
        });
        mNetworkFailedIV = view.findViewById(R.id.refresh_failed_layout);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // When no list exists yet, a pull in either direction falls back to the full first
                // load with its wait dialog.
                if (mResult == null)
                {
                    requestAppList();
                } else
                {
                    refreshApps();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (mResult == null)
                {
                    requestAppList();
                } else
                {
                    requestMoreApps();
                }
            }
        });
        mNetworkFailedIV.setOnClickListener(this);
        mListView.getRefreshableView().setFastScrollEnabled(false);
        return view;
    }

    @Override
    protected void onAsyncAction()
    {
        super.onAsyncAction();

        // The cached list is shown at once, so the screen is not empty while a refresh runs; the
        // first load is used only when nothing is cached.
        mResult = CacheForEverHelper.getAppList();
        if (null == mResult)
        {
            requestAppList();
        } else
        {
            if (mResult.hasMore())
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            else
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // The last refresh time is shown as the header label only if it was stored as a
            // String; otherwise the label is passed as null.
            Object refreshTime = CacheForEverHelper.getCache("apps_ref");
            String refreshTimeStr = null;
            if (refreshTime != null && refreshTime instanceof String)
            {
                refreshTimeStr = (String) refreshTime;
            }
            initAdapter();
            // The refresh header stays visible until onRefreshResult, cancelRefresh or the refresh
            // timeout ends it.
            mListView.setRefreshing(refreshTimeStr);
            refreshApps();
        }
    }

    @Override
    public CharSequence getTitle()
    {
        return "精彩APP推荐";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void execute(boolean isReLoad)
    {
        // The footer stays while a next-page request has just been sent. It is removed when there
        // is no next page, no list yet, or a request is already in flight.
        if (requestMoreApps())
        {
            addLoadingLayout();
        } else
        {
            removeLoadingLayout();
        }
    }

    private void requestAppList()
    {
        // The list is shown again in place of the retry image before sending, so a retry from that
        // image clears it.
        showFailedNetworkImage(false);
        QueryAppListRequest req = new QueryAppListRequest();
        mReqHandler = HttpRequestSender.send(req, this, req.getUrl());
        // The wait dialog carries the request code, so its timeout reaches onTimeout under that
        // same code.
        showWaitDialog(0, true, req.getRequestCode());
    }

    private void cancelRequest()
    {
        if (mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * A null result means no usable reply and shows the retry image. A reply marked as failed only
     * shows its message and keeps any earlier mResult.
     */
    final void onQueryResult(QueryAppListResult result)
    {
        dismissWaitDialog();
        mListView.onRefreshComplete();
        if (null == result)
        {
            showFailedNetworkImage(true);
        } else
        {
            if (result.requestSuccess())
            {
                mResult = result;
                initAdapter();
                // The list and a freshly formatted refresh-time label are both cached for the next
                // onAsyncAction.
                CacheForEverHelper.saveAppList(mResult);
                CacheForEverHelper.saveAppsRef(BaseBLIViewEntity.formatRefreshTime());
                // BOTH enables pull-up for the next page; PULL_FROM_START allows pull-down only
                // once the server reports no more pages.
                if (result.hasMore())
                {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else
                {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else
            {
                toast(result.getReturnDesc());
            }
        }
    }

    private void initAdapter()
    {
        // A new adapter is built each time over mResult's list, so mResult must be non-null when
        // this is called.
        mAdapter = new AppListAdapter(mContext, mResult.getAppList(), this);
        mListView.setAdapter(mAdapter);
    }

    final void onRefreshResult(QueryAppListResult result)
    {
        stopTimer(0);
        mListView.onRefreshComplete();
        // A missing reply ends the refresh silently and keeps the list already shown.
        if (null == result)
            return;
        if (result.requestSuccess())
        {
            mResult = result;
            initAdapter();
            CacheForEverHelper.saveAppList(mResult);
            if (result.hasMore())
            {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else
            {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else
        {
            toast(result.getReturnDesc());
        }
    }

    /**
     * Always returns true. Timer 0 bounds the wait: if no reply arrives in time, onTimeout case 0
     * cancels the refresh.
     */
    final boolean refreshApps()
    {
        QueryAppListRequest req = new QueryAppListRequest();
        String url = req.getUrl();
        mRefreshHandler = HttpRequestSender.send(req, mRefreshListener, url);
        startTimer(0, 0);
        return true;
    }

    private void cancelRefresh()
    {
        if (mRefreshHandler != null)
        {
            mRefreshHandler.cancel();
            mRefreshHandler = null;
        }
        mListView.onRefreshComplete();
    }

    final boolean requestMoreApps()
    {
        // A request goes out only if a list exists, it reports more pages and none is in flight.
        // For example, after page 1 it asks for page 2 with the same page id.
        boolean success = mResult != null && mResult.hasMore() && !mIsRequestMore;
        if (success)
        {
            mIsRequestMore = true;
            QueryAppListRequest request = new QueryAppListRequest();
            // a negated request code marks a "load more" request
            request.setRequestCode(-request.getRequestCode());
            request.setPageIndex(mResult.getPageIndex() + 1);
            request.setPageId(mResult.getPageId());
            mMoreReqHandler = HttpRequestSender.send(request, this, request.getUrl());
            // The timer is keyed by the negated code, so its timeout reaches the load-more branch
            // of onTimeout.
            startTimer(request.getRequestCode(), 0);
        }
        return success;
    }

    private void cancelRequestMore()
    {
        // The flag is cleared even when no handle exists, so a later pull can start a new request.
        mIsRequestMore = false;
        mListView.onRefreshComplete();
        if (mMoreReqHandler != null)
        {
            mMoreReqHandler.cancel();
            mMoreReqHandler = null;
        }

    }

    /**
     * This relies on mAdapter already wrapping mResult's list, which holds because every path that
     * sets mResult also calls initAdapter.
     */
    final void onQueryMoreResult(QueryAppListResult result, int requestCode)
    {
        mIsRequestMore = false;
        mListView.onRefreshComplete();
        stopTimer(requestCode);
        // A null result gets a retry hint; the loaded pages stay as they are.
        if (result == null)
        {
            toast(R.string.timeout_retry, "GoodAppViewEntity::4");
        } else
        {
            if (result.requestFailed())
            {
                toast(result.getReturnDesc());
            } else
            {
                // The new page is merged into the current result, and the existing adapter is
                // notified instead of being rebuilt.
                mResult.mergeResult(result);
                mAdapter.notifyDataSetChanged();
                CacheForEverHelper.saveAppList(mResult);
                if (result.hasMore())
                {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else
                {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestCode, RequestStat stat)
    {
        // A null result is sent down the error path with -1 as the HTTP error code.
        if (null == result)
            onHttpRequestError(-1, requestCode, null, null);
        else
            mUIHandler.post(new InMUIRunnable(requestCode, result)
            {
                public void run()
                {
                    // Any code other than the first-load code and its negated load-more form is
                    // ignored.
                    switch (mRequestCode)
                    {
                    case 163:
                        onQueryResult((QueryAppListResult) mResult);
                        break;
                    case -163:
                        onQueryMoreResult((QueryAppListResult) mResult, mRequestCode);
                        break;
                    }
                }
            });
    }

    @Override
    public void onHttpRequestError(int httpErrorCode, int requestCode, String detail,
            RequestStat stat)
    {
        mUIHandler.post(new InMUIRunnable(requestCode)
        {
            public void run()
            {
                // A failed first load shows the retry image. A failed load-more ends the request
                // and keeps a footer so a tap can retry.
                if (mRequestCode == 163)
                {
                    dismissWaitDialog();
                    cancelRequest();
                    showFailedNetworkImage(true);
                } else if (mRequestCode == -163)
                {
                    stopTimer(mRequestCode);
                    cancelRequestMore();
                    addLoadingLayout();
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Tapping the retry image runs the first load again.
        if (v == mNetworkFailedIV)
        {
            requestAppList();
        }
    }

    /** The "load more" row under the list: a tap asks for the next page again. */
    private View mLoadingLayout;

    final void addLoadingLayout()
    {
        ListView listView = mListView.getRefreshableView();
        // The footer is inflated only once and reused; tapping it calls execute, which asks for
        // the next page again.
        if (mLoadingLayout == null)
        {
            mLoadingLayout = LayoutInflater.from(mContext).inflate(R.layout.good_app_loading_footer, listView, false);
            mLoadingLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    execute(true);
                }
            });
        }
        // The footer is added only when the list has none, so repeated calls never stack copies.
        if (listView.getFooterViewsCount() == 0)
        {
            listView.addFooterView(mLoadingLayout);
        }
    }

    final void removeLoadingLayout()
    {
        if (mLoadingLayout != null)
        {
            // Nothing is removed if the footer was never created.
            mListView.getRefreshableView().removeFooterView(mLoadingLayout);
        }
    }

    /** The reply of a request, handled on the UI thread with the code the request was sent under. */
    private abstract static class InMUIRunnable implements Runnable
    {
        /**
         * The code the request was sent under, used to route the reply by sign.
         */
        final int mRequestCode;

        /**
         * The reply, or null for the error-path constructor.
         */
        final BaseResult mResult;

        InMUIRunnable(int requestCode)
        {
            this(requestCode, null);
        }

        InMUIRunnable(int requestCode, BaseResult result)
        {
            mRequestCode = requestCode;
            mResult = result;
        }
    }

    /**
     * The retry image and the list are always shown one at a time, never together.
     */
    private void showFailedNetworkImage(boolean show)
    {
        if (show)
        {
            mNetworkFailedIV.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else
        {
            mNetworkFailedIV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAppClick(int position, final AppItem item)
    {
        // Taps are ignored without a network, and for items that are null or have no link URL.
        if (!NetworkChecker.isNetworkAvailable(mContext))
            return;
        if (null == item || StringUtils.isEmpty(item.mLinkUrl))
            return;
        // The download is queued only when the user confirms; cancelling does nothing.
        ConfirmDialog dialog = new ConfirmDialog(mContext, item.mAppName, "是否确定下载？", false);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener()
        {
            @Override
            public void onClickOk()
            {
                addDownloadTask(item);
            }

            @Override
            public void onClickCancel()
            {
            }
        });
        dialog.show();
    }

    final void addDownloadTask(AppItem item)
    {
        // The item is handed to KuRingManagerService, and the user is told it is queued.
        KuRingManagerService.addTask(mContext, item);
        toast("该应用已加入下载队列");
    }

    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        // The base class handles the message first; this class only ends the refresh animation on
        // MSG_REFRESH_COMPLETE.
        super.handleOtherUIMessage(msg);
        switch (msg.what)
        {
        case MSG_REFRESH_COMPLETE:
            mListView.onRefreshComplete();
            break;
        default:
            break;
        }
    }

}
