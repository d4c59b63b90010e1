/*
 * Shows who gave flowers to one ring show and how many, with the total in the first row, loading
 * one page at a time. requestRecords starts each request and replaces any running one.
 * onVolleyResponse either appends the page to mRecords or starts the list over, then builds a
 * fresh adapter each time. Tapping a giver opens that user's main page.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentRecordRequest;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Present_Record_Result;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 铃声秀的送花记录：收到的鲜花总数和每位送花人送的朵数，下拉刷新、上拉加载下一页；
 * 点头像打开送花人的主页。
 */
public class RingShowPresentRecordFragment extends BaseFragment implements ProtocolCallbacks.ResponseListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, PresentHistoryAdapter.PresentHistoryListener
{
    private String mRingShowId;
    private PullToRefreshListView mListView;
    private PresentHistoryAdapter mAdapter;
    private final ArrayList<RingShowPresentHistory> mRecords = new ArrayList<RingShowPresentHistory>();
    private Q_Ringshow_Present_Record_Result mResult;
    private RequestTask mRequestTask;
    private boolean mLoadingMore;

    /** The records of ring show rsId; actId, locName and fromType tell where the page was opened. */
    public static RingShowPresentRecordFragment newInstance(String rsId, String actId, String locName, String fromType,
            String loc)
    {
        RingShowPresentRecordFragment fragment = new RingShowPresentRecordFragment();
        Bundle arg = new Bundle();
        arg.putString("ringshow_id", rsId);
        arg.putString("actid", actId);
        arg.putString("locname", locName);
        arg.putString("fromtype", fromType);
        arg.putString("tag_loc", loc);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null)
        {
            mRingShowId = arg.getString("ringshow_id");
            // "tag_loc", "locname" and "actid" become the location, location name and location id
            // this fragment reports with.
            mLoc = arg.getString("tag_loc");
            mLocName = arg.getString("locname");
            mLocId = arg.getString("actid");
        }
    }

    @Override
    public CharSequence getTitle()
    {
        return getString(R.string.ringshow_present_record_title);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_ptr_listview, null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        return view;
    }

    @Override
    protected void requestOrLoadData()
    {
        // Loads once here; later loads come only from pulls.
        if (mResult == null && mRequestTask == null)
        {
            requestRecords(false);
        }
    }

    private void requestRecords(boolean more)
    {
        if (mRequestTask != null)
        {
            mRequestTask.cancel();
        }
        RingShowPresentRecordRequest request = new RingShowPresentRecordRequest(mRingShowId);
        if (more)
        {
            // Reads mResult, so it must be set; onPullUpToRefresh checks this before asking for a
            // next page.
            request.setPageIndex(mResult.getPageIndex() + 1);
            request.setPageId(mResult.getPageId());
        }
        mLoadingMore = more;
        mRequestTask = new RequestTask(request, this).execute(null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        requestRecords(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // No held result or no more pages: nothing to fetch, so only a toast is shown.
        if (mResult == null || !mResult.hasMore())
        {
            toastNoMore();
            mListView.j();
            return;
        }
        requestRecords(true);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean failed, ServerInfo serverInfo)
    {
        // Cleared first so that a new load can start.
        mRequestTask = null;
        if (mListView != null)
        {
            mListView.j();
        }
        if (failed || !(result instanceof Q_Ringshow_Present_Record_Result) || !result.requestSuccess())
        {
            // On failure the records already shown stay, and only a toast is shown.
            toast(R.string.network_exception_later);
            return;
        }
        Q_Ringshow_Present_Record_Result page = (Q_Ringshow_Present_Record_Result) result;
        // A refresh, or a next page when no first page is held, starts the list over.
        if (!mLoadingMore || mResult == null)
        {
            mRecords.clear();
            mResult = page;
        }
        else
        {
            mResult.merge(page);
        }
        // A page may carry no records; then only the total can change.
        if (page.mRecords != null)
        {
            mRecords.addAll(page.mRecords);
        }
        // The total is shown in the first row: a new total needs a new adapter.
        mAdapter = new PresentHistoryAdapter(getContext(), page.mTotal != null ? page.mTotal : mResult.mTotal, mRecords, this);
        // If the page has no total, e.g. a next page sent without one, the total held in mResult
        // is shown; the list gets the adapter only once it exists.
        if (mListView != null)
        {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onHistoryClick(RingShowPresentHistory history)
    {
        // A giver without an id has no page to open.
        if (history == null || history.id == null)
        {
            return;
        }
        // The user page is built from what the record holds: its id, name and head picture.
        AccountInfo info = new AccountInfo();
        info.mId = history.id;
        info.mNickName = history.name;
        info.mHeadPicUrl = history.img;
        Intent intent = new Intent(getContext(), UserMainPageActivity.class);
        intent.putExtra("bindinfo", info);
        // false opens it as another user's page, not the viewer's own.
        intent.putExtra("isme", false);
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
    public void onDestroy()
    {
        if (mRequestTask != null)
        {
            // Canceled so that no response comes back to a destroyed fragment.
            mRequestTask.cancel();
            mRequestTask = null;
        }
        super.onDestroy();
    }
}
