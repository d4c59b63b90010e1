/*
 * Lists the ring shows of one column page by page: pull down reloads the first page and pull up
 * fetches the next one. requestList starts each request and cancels any still running.
 * onVolleyResponse then either appends the new page or replaces the list. mItems is the single
 * list the adapter reads, and mResult holds the paging state of the first page, merged with later
 * ones. A ring show released from this phone is kept at the top across reloads, and
 * updateReleaseItem and the click callbacks change it as its release goes on. Subclasses change
 * only the request, through createRequest.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowRankingRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 秀吧的一个栏目页：栏目（"column"）的铃声秀列表，下拉刷新、上拉加载下一页；
 * 本地刚发布的铃声秀由 {@link #updateReleaseItem} 放在列表最前。
 */
public class RingShowFragment extends BaseFragment implements ProtocolCallbacks.ResponseListener,
        RingShowClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2<ListView>
{
    /** Told of the list's scroll state, so the host can hide its buttons while the list moves. */
    public interface RingShowListener
    {
        void onListScrollStateChanged(AbsListView absListView, int scrollState);
    }

    /**
     * Set by the host and may stay null, in which case scroll changes go nowhere.
     */
    public RingShowListener listener;

    protected RingShowColumn mColumn;
    private PullToRefreshListView mListView;
    private ViewStub mEmptyStub;
    private View mEmptyView;
    private RingShowAdapter mAdapter;
    /**
     * Shared with the adapter, which is built on this same list, so every change here must be
     * followed by notifyDataSetChanged.
     */
    final ArrayList<RingShowItem> mItems = new ArrayList<RingShowItem>();
    /**
     * Null until the first page arrives; the next-page request takes its page index, page id and
     * sIndex from here.
     */
    private Q_RingShow_Ranking_Result mResult;
    private RequestTask mRequestTask;
    /**
     * Records which kind of request is running, so the response knows whether to append or
     * replace.
     */
    private boolean mLoadingMore;

    public final void setLoc(String loc)
    {
        mLoc = loc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null)
        {
            // "column" may be missing; createRequest then sends a null type and a null column id.
            mColumn = (RingShowColumn) arg.getSerializable("column");
            if (arg.getString("tag_loc") != null)
            {
                mLoc = arg.getString("tag_loc");
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_ptr_listview, null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
        mEmptyStub = (ViewStub) view.findViewById(R.id.empty_stub);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        mAdapter = new RingShowAdapter(getContext(), mListView.getRefreshableView(), mItems, this);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void requestOrLoadData()
    {
        // Loads only once: a held result or a request in flight means no new one starts.
        if (mResult == null && mRequestTask == null)
        {
            requestList(false);
        }
    }

    /** The request of a page of this list: the column's ring shows. */
    protected RingShowRankingRequest createRequest()
    {
        // The column's type is passed as the request type, and the column id is set separately
        // below.
        RingShowRankingRequest request = new RingShowRankingRequest(mColumn != null ? mColumn.type : null, null, "1");
        request.colId = mColumn != null ? mColumn.id : null;
        return request;
    }

    private void requestList(boolean more)
    {
        if (mRequestTask != null)
        {
            // Only one request runs at a time and the newer one wins: a pull down during a pull up
            // drops the pending next page.
            mRequestTask.cancel();
        }
        RingShowRankingRequest request = createRequest();
        if (more)
        {
            // Asks for the page after the last one received, e.g. index 2 after page 1, with the
            // page id and sIndex the server sent back; callers must make sure mResult is set.
            request.setPageIndex(mResult.getPageIndex() + 1);
            request.setPageId(mResult.getPageId());
            request.sIndex = mResult.mSindex;
        }
        mLoadingMore = more;
        mRequestTask = new RequestTask(request, this).execute(null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        requestList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Without a result, or with no more pages, a next-page request cannot be built, so only a
        // toast is shown.
        if (mResult == null || !mResult.hasMore())
        {
            toastNoMore();
            mListView.j();
            return;
        }
        requestList(true);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean failed, ServerInfo serverInfo)
    {
        // Cleared first so that requestOrLoadData and later calls see no request in flight.
        mRequestTask = null;
        if (mListView != null)
        {
            mListView.j();
        }
        if (failed || !(result instanceof Q_RingShow_Ranking_Result) || !result.requestSuccess())
        {
            // An empty list shows the empty view, which can be tapped to retry; a list that
            // already has rows keeps them and only shows a toast.
            if (mItems.isEmpty())
            {
                showEmpty(getString(R.string.network_exception_later));
            }
            else
            {
                toast(R.string.network_exception_later);
            }
            return;
        }
        Q_RingShow_Ranking_Result page = (Q_RingShow_Ranking_Result) result;
        // If no first page is held yet, a next-page response is treated as a first page.
        if (mLoadingMore && mResult != null)
        {
            mResult.merge(page);
            mItems.addAll(page.mRingShowList);
        }
        else
        {
            mResult = page;
            // The local released ring show is looked up before clearing, so a reload keeps it at
            // the top.
            RingShowItem local = findLocalItem(mItems);
            mItems.clear();
            if (local != null)
            {
                mItems.add(local);
            }
            mItems.addAll(page.mRingShowList);
        }
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
        if (mItems.isEmpty())
        {
            showEmpty(getString(R.string.toast_ringshow_empty));
        }
        else if (mEmptyView != null)
        {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first item marked as local, or null; only that one is carried over on reload.
     */
    private static RingShowItem findLocalItem(List<RingShowItem> items)
    {
        for (RingShowItem item : items)
        {
            if (item.mIsLoc)
            {
                return item;
            }
        }
        return null;
    }

    private void showEmpty(String text)
    {
        // The stub is inflated on first need and then dropped, since a ViewStub can be inflated
        // only once.
        if (mEmptyView == null && mEmptyStub != null)
        {
            mEmptyView = mEmptyStub.inflate();
            mEmptyStub = null;
            mEmptyView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the empty view hides it and reloads the first page.
                    mEmptyView.setVisibility(View.GONE);
                    requestList(false);
                }
            });
        }
        if (mEmptyView != null)
        {
            ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText(text);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the state of a ring show released from this phone: while it is sent (status 0) or
     * after it failed (1) it stands first in the list; once sent (2) it takes the id the server
     * gave it (newId) and counts as a ring show of the server; once removed (3) it leaves the list.
     */
    public void updateReleaseItem(RingShowItem item, String newId)
    {
        applyReleaseItem(mItems, item, newId);
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
        if (mEmptyView != null && !mItems.isEmpty())
        {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a RELEASESTATUS_SUCCESS item with newId "x" gets id "x" and stops being local, and
     * it is put first if it was not in the list yet. A RELEASESTATUS_REMOVE item is removed if
     * present. Any other status puts the item first once. The lookup uses indexOf, so it depends
     * on RingShowItem equality.
     */
    static void applyReleaseItem(List<RingShowItem> items, RingShowItem item, String newId)
    {
        if (item == null)
        {
            return;
        }
        int index = items.indexOf(item);
        switch (item.mReleaseStatus)
        {
        case RingShowItem.RELEASESTATUS_REMOVE:
            if (index >= 0)
            {
                items.remove(index);
            }
            break;
        case RingShowItem.RELEASESTATUS_SUCCESS:
            if (newId != null)
            {
                item.id = newId;
                item.mIsLoc = false;
            }
            if (index < 0)
            {
                items.add(0, item);
            }
            break;
        default:
            if (index < 0)
            {
                items.add(0, item);
            }
            break;
        }
    }

    @Override
    public void onClickRingShow(RingShowItem item, int position)
    {
        // A ring show of this phone opens only once the server has it.
        if (item == null || (item.mIsLoc && item.mReleaseStatus != RingShowItem.RELEASESTATUS_SUCCESS))
        {
            return;
        }
        // Passes both the id and the whole item, so the detail page can show the item before its
        // own request returns.
        Intent intent = new Intent(getContext(), RingshowDetailActivity.class);
        intent.putExtra("ringshow_id", item.id);
        intent.putExtra("ringshow_item", item);
        intent.putExtra("tag_loc", mLoc);
        // Hosts that support it open the detail with a slide-in animation.
        if (mActivity instanceof AnimationActivity)
        {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
        else
        {
            startActivity(intent);
        }
    }

    @Override
    public void onClickRingShowRetry(RingShowItem item)
    {
        if (item != null)
        {
            // The row shows as sending again at once, before the service reports back.
            item.mReleaseStatus = RingShowItem.RELEASESTATUS_ING;
            if (mAdapter != null)
            {
                mAdapter.notifyDataSetChanged();
            }
            KuRingManagerService.retryRelease(getContext(), item.id);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (listener != null)
        {
            listener.onListScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onDestroy()
    {
        // Canceled so that no response comes back to a destroyed fragment.
        if (mRequestTask != null)
        {
            mRequestTask.cancel();
            mRequestTask = null;
        }
        super.onDestroy();
    }
}
