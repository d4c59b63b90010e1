/*
 * Shows a pull-to-refresh list of sendable themes, three per row, seeded from a result passed in
 * the fragment arguments, and lets the user pick one to download. List loads go through
 * FreeSendThemeManager, whose responses come back through the onThemeRequest* callbacks. Each
 * request is bounded by a 30-second ticker with id 238, and its end is signalled by posting
 * ONREFRESH_COMPLETE. A tap marks the theme in the visible rows at once, then starts a download on
 * the shared SendSongThemeManager. Success hands the task to the change-fragment listener; failure
 * or cancel restores the previous mark from the four selection fields.
 */
package com.iflytek.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeManager;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeRequest;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.adapter.FreeSendThemeAdapter;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class ThemeSelectFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, FreeSendThemeManager.FreeSendThemeCallback, FreeSendThemeAdapter.OnThemeSelectedListener, SendSongThemeManager.ThemeDownloadListener {
    /**
     * Serves as both the wait-dialog id and the ticker id for a theme download, so the dialog's
     * timeout and its cancel both reach the download-cancel branches below.
     */
    private static final int THEME_DOWNLOADING_WAITTING_ID = 100;
    /**
     * Message code posted 50 ms after a list request ends, starts or times out; handleMessage
     * passes it on to the list view.
     */
    private static final int ONREFRESH_COMPLETE = 100001;
    /**
     * Inflated at most once in onRequestNoData and then set to null, so only mEmptyView may be
     * used after that.
     */
    private ViewStub mStub;
    private View mEmptyView;
    private TextView mEmptyTV;

    private FreeSendThemeManager mThemeRequestHelper;
    /**
     * Must be non-null with a non-empty theme list, or onCreate finishes the host activity.
     */
    private FreeSendThemeResult mResult;
    private FreeSendThemeAdapter mAdapter;
    private View mBackV;
    private TextView mTitleTV;
    private PullToRefreshListView mRefreshLV;
    private FreeSendFragment.OnChangeFragmentListener mChangeFragmentListener;

    private SendSongThemeManager mSendSongThemeManager;// 主题切换管理器
    private FreeSendTheme mLoadingTheme;
    /**
     * The "index" fields hold a flat theme index across the whole list and the "pos" fields hold
     * its row. With three themes per row, index 7 lies in row 2, column 1. The mLast* pair is
     * captured before each tap so resetSelectedIndex can put the old mark back.
     */
    private int mLastSelectedIndex;
    private int mCurSelectedIndex;
    private int mLastSelectedPos;
    private int mCurSelectedPos;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // do/while(false) lets each failed check break to the shared failure path below, while the
        // success path returns early and keeps the activity open.
        do
        {
            final Bundle bundle = getArguments();
            if (bundle == null) {
                break;
            }
            mResult = (FreeSendThemeResult)bundle.getSerializable("share_work_theme_result");
            if (mResult == null || mResult.mFreeSendThemeList == null || mResult.mFreeSendThemeList.isEmpty()) {
                break;
            }

            mThemeRequestHelper = new FreeSendThemeManager(mActivity, this);
            // Sharing the argument result with the manager lets onPullUpToRefresh read the page
            // index, page id and hasMore from mThemeRequestHelper.mResult.
            mThemeRequestHelper.mResult = mResult;
            return;
        } while (false);
        // Reached on a missing bundle, a missing result or an empty theme list.
        LogUtils.log("themesel", "输入参数有问题");
        mActivity.finish();
    }

    @Override public void onDestroy()
    {
        // getInstance hands out one shared manager, so the listener is cleared only if it still
        // points at this fragment and not at a later one.
        if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this) {
            mSendSongThemeManager.listener = null;
        }
        super.onDestroy();
    }

    public void setListener(FreeSendFragment.OnChangeFragmentListener changeFragmentListener) {
        mChangeFragmentListener = changeFragmentListener;
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.select_send_theme_layout, null);
        mStub = (ViewStub)v.findViewById(R.id.view_stub);
        mTitleTV = (TextView)v.findViewById(R.id.mp_title);
        mBackV = v.findViewById(R.id.mp_back);

        mTitleTV.setText("主题选择");
        mBackV.setOnClickListener(this);

        mRefreshLV = (PullToRefreshListView)v.findViewById(R.id.list_view);
        mRefreshLV.setClickBackTopListener(new PullToRefreshListView.c() {
            @Override public void onClickBackTop() {
                EventLogger.onEvent(mActivity, "back_top");
            }
        });
        // With no result the adapter stays null until the first completed request creates it in
        // onThemeRequestComplete or onThemeRequestMoreComplete.
        if (mResult != null) {
            mAdapter = new FreeSendThemeAdapter(mActivity, mResult.mFreeSendThemeList, this);

            mRefreshLV.setAdapter(mAdapter);
        }
        mRefreshLV.setOnRefreshListener(this);
        return v;
    }

    @Override protected void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what) {
            case ONREFRESH_COMPLETE:
                mRefreshLV.j();
                break;
        }
    }

    @Override protected void onTickTimeout(final int tickerID)
    {
        super.onTickTimeout(tickerID);
        switch (tickerID) {
            // 238 is the list-request ticker started in onThemeRequestStart. On timeout the
            // refresh animation is ended and the manager's theme cache is cleared.
            case 238:
                mHandler.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 50);
                FreeSendThemeManager.clearThemeCache();
                break;
            // Timeout of the download wait dialog only cancels the download. Unlike onCancel, it
            // shows no toast and leaves the row marks as they are.
            case THEME_DOWNLOADING_WAITTING_ID:
                if (mSendSongThemeManager != null) {
                    mSendSongThemeManager.cancel();
                }
                break;
        }
    }

    public void cancelRequest() {
        mHandler.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 50);
        if (mThemeRequestHelper != null) {
            // The cache is cleared only when a request manager exists, which onCreate guarantees
            // for valid arguments.
            FreeSendThemeManager.clearThemeCache();
        }
        if (mSendSongThemeManager != null) {
            mSendSongThemeManager.cancel();
        }
    }

    @Override public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // The cast means every dialog reaching this callback is expected to be a WaitDialog; its
        // id picks the branch.
        switch (((com.iflytek.control.WaitDialog)dialog).dialogId) {
            case 238:
                mHandler.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 50);
                FreeSendThemeManager.clearThemeCache();
                break;
            case THEME_DOWNLOADING_WAITTING_ID:
                if (mSendSongThemeManager != null) {
                    mSendSongThemeManager.cancel();
                    // The toast names the theme when its name is non-blank. resetSelectedIndex is
                    // needed because onThemeSelected already moved the mark before the download
                    // began.
                    toast(mLoadingTheme != null && StringUtils.isNotBlank((CharSequence)mLoadingTheme.mThemeName) ? String.format("已取消下载主题%s",
                            mLoadingTheme.mThemeName) : "主题下载已取消");
                    resetSelectedIndex();
                }
                break;
        }
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from the start; loadThemes(false) runs in the manager and answers
        // through this fragment's callbacks.
        mThemeRequestHelper.loadThemes(false);
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        FreeSendThemeManager themeRequestHelper = mThemeRequestHelper;
        // Pull-up builds the next-page request here but sends it with the manager's own listener,
        // so the response follows the manager's normal path. For example, after page 2 it asks for
        // page 3 with the same page id. When hasMore is false, onThemeNoMore ends the refresh
        // instead.
        if (themeRequestHelper.mResult != null && themeRequestHelper.mResult.hasMore()) {
            // request the next page after the one already loaded
            FreeSendThemeRequest request = new FreeSendThemeRequest();
            request.setPageIndex(themeRequestHelper.mResult.getPageIndex() + 1);
            request.setPageId(themeRequestHelper.mResult.getPageId());
            ProtocolCallbacks.createTask(request, themeRequestHelper.mVolleyListener).start();
            if (themeRequestHelper.mCallback != null) {
                themeRequestHelper.mCallback.onThemeRequestStart(request.getRequestType(), true);
            }
        } else if (themeRequestHelper.mCallback != null) {
            themeRequestHelper.mCallback.onThemeNoMore();
        }
    }

    @Override public void onClick(View v) {
        if (v == mBackV) {
            if (mChangeFragmentListener != null) {
                mChangeFragmentListener.onFragmentSelected(0);
            }
        } else if (v == mEmptyView) {
            // Tapping the empty view sets the list refreshing, which starts a reload through the
            // refresh listener.
            mRefreshLV.setRefreshing(true);
        }
    }

    @Override public void onThemeRequestStart(int freesendId, boolean isFirst) {
        startTimer(238, 30000);
        // Only onRequestNoData hides the list, and it always creates mEmptyView first, so the
        // empty view exists whenever this branch runs.
        if (mRefreshLV.getVisibility() != View.VISIBLE) {
            mRefreshLV.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override public void onThemeRequestComplete(FreeSendThemeResult result) {
        LogUtils.log("themesel", "请求完成");
        stopTimer(238);
        mHandler.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 50);
        // BOTH turns pull-up back on after onThemeNoMore limited the list to PULL_FROM_START.
        mRefreshLV.setMode(PullToRefreshBase.Mode.BOTH);

        if (mAdapter != null) {
            mAdapter.setThemes(result.mFreeSendThemeList);
        } else {
            mAdapter = new FreeSendThemeAdapter(mActivity, result.mFreeSendThemeList, this);
            mRefreshLV.setAdapter(mAdapter);
        }
    }

    @Override public void onThemeRequestError(final String errCode, final String errMsg) {
        // The UI work is posted to the main thread. Only error code "1025" switches to the empty
        // view; any other error just shows errMsg.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                LogUtils.log("themesel", "请求失败");
                stopTimer(238);
                mHandler.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 50);
                toast(errMsg);
                if ("1025".equals(errCode)) {
                    onRequestNoData();
                }
            }
        });
    }

    @Override public void onThemeNoMore() {
        mHandler.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 50);
        // Limiting the list to pull-down stops further page requests until a full reload restores
        // BOTH.
        mRefreshLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        stopTimer(238);
    }

    @Override public void onThemeRequestMoreComplete(FreeSendThemeResult result) {
        LogUtils.log("themesel", "请求更多完成");
        stopTimer(238);
        mHandler.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 50);

        if (mAdapter == null) {
            mAdapter = new FreeSendThemeAdapter(mActivity, result.mFreeSendThemeList, this);
            mRefreshLV.setAdapter(mAdapter);
        } else {
            mAdapter.setThemes(result.mFreeSendThemeList);
        }
    }

    @Override public void onThemeSelected(FreeSendTheme theme, int position, int index) {
        if (mAdapter != null) {
            // Visible list positions are turned into adapter rows by subtracting header and footer
            // counts; getChildAt then takes row minus first as the child offset.
            int first = mRefreshLV.getRefreshableView().getFirstVisiblePosition() - mRefreshLV.getRefreshableView().getHeaderViewsCount();
            int last = mRefreshLV.getRefreshableView().getLastVisiblePosition() - mRefreshLV.getRefreshableView().getFooterViewsCount();
            int selectedPos = mAdapter.selectedRow;

            // The previous selection is saved before any change so a failed or cancelled download
            // can restore it.
            mLastSelectedIndex = mAdapter.selectedPosition;
            mLastSelectedPos = selectedPos;
            mCurSelectedPos = position;
            mCurSelectedIndex = index;

            // The old row's marks are cleared only if that row is on screen. Off-screen rows are
            // redrawn from the adapter's selectedPosition when they scroll back in.
            if (selectedPos >= first && selectedPos <= last) {
                View view = mRefreshLV.getRefreshableView().getChildAt(selectedPos - first);
                updateSelectedIndex((FreeSendThemeAdapter.ThemeViewHolder)view.getTag(), -1);
            }

            // The tapped row is index/3 and its column is index minus three times the row. For
            // example, index 7 in row 2 with first visible row 1 gives child 1, column 1. The
            // tapped row is assumed visible.
            View curView = mRefreshLV.getRefreshableView().getChildAt(mCurSelectedIndex / 3 - first);
            updateSelectedIndex((FreeSendThemeAdapter.ThemeViewHolder)curView.getTag(), mCurSelectedIndex - mCurSelectedPos * 3);

            // The adapter records the new selection before the download finishes;
            // resetSelectedIndex reverts it on failure.
            mAdapter.setSelectedPosition(mCurSelectedIndex);

            loadTheme(theme);//主题下载

            LogUtils.log("themesel", "position>>" + position);
            LogUtils.log("themesel", "index>>" + index);
            LogUtils.log("themesel", "selectedPos>>" + selectedPos);
            LogUtils.log("themesel", "firstVisiblePos>>" + first);
        }

    }

    private void loadTheme(FreeSendTheme theme) {
        mLoadingTheme = theme;
        mSendSongThemeManager = SendSongThemeManager.getInstance();
        // reset clears the shared manager's previous state, and the listener is set before load so
        // that the start, error and complete callbacks reach this fragment.
        mSendSongThemeManager.reset();
        mSendSongThemeManager.listener = this;
        mSendSongThemeManager.setTheme(mLoadingTheme);
        mSendSongThemeManager.load(mLoadingTheme.mThemeId);
    }

    @Override public void onThemeLoadStart(SendSongThemeManager.ThemeDownloadTask task) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Shows a 30-second wait dialog with the download id. Cancelling it runs onCancel,
                // and its timeout runs onTickTimeout.
                showWaitDialog(true, 30000, THEME_DOWNLOADING_WAITTING_ID);
            }
        });

    }

    @Override public void onThemeLoadError(final SendSongThemeManager.ThemeDownloadTask task) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                dismissWaitDialog();
                // The message names the theme when the task carries a non-blank theme name;
                // otherwise a generic failure text is shown.
                final String msg = task != null && task.theme != null
                        && StringUtils.isNotBlank((CharSequence)task.theme.mThemeName) ? String.format("主题%s下载失败", task.theme.mThemeName) : "主题下载失败";
                toast(msg);
                resetSelectedIndex();
            }
        });

    }

    @Override public void onThemeLoadComplete(final SendSongThemeManager.ThemeDownloadTask task) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                dismissWaitDialog();
                if (mChangeFragmentListener != null) {
                    // Hands the finished task to the listener and then switches to fragment 0, as
                    // the back button does.
                    mChangeFragmentListener.onThemeSelected(task);
                    mChangeFragmentListener.onFragmentSelected(0);
                }
                if (mAdapter != null) {
                    // Redraws rows from the adapter's selectedPosition, which already points at
                    // the downloaded theme.
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    private void resetSelectedIndex() {
        if (mAdapter != null) {
            int first = mRefreshLV.getRefreshableView().getFirstVisiblePosition() - mRefreshLV.getRefreshableView().getHeaderViewsCount();
            int last = mRefreshLV.getRefreshableView().getLastVisiblePosition() - mRefreshLV.getRefreshableView().getFooterViewsCount();

            // Undoes onThemeSelected in reverse. It clears the tapped row's marks, re-marks the
            // previous row at its column and restores the adapter selection. For example, previous
            // index 4 in row 1 re-marks column 1.
            if (mCurSelectedPos >= first && mCurSelectedPos <= last) {
                View curView = mRefreshLV.getRefreshableView().getChildAt(mCurSelectedPos - first);
                updateSelectedIndex((FreeSendThemeAdapter.ThemeViewHolder)curView.getTag(), -1);
            }
            if (mLastSelectedPos >= first && mLastSelectedPos <= last) {
                View view = mRefreshLV.getRefreshableView().getChildAt(mLastSelectedPos - first);
                updateSelectedIndex((FreeSendThemeAdapter.ThemeViewHolder)view.getTag(), mLastSelectedIndex - mLastSelectedPos * 3);
            }
            mAdapter.setSelectedPosition(mLastSelectedIndex);
        }
    }

    // index is the column (0-2) within the row; any other value clears all three
    private void updateSelectedIndex(FreeSendThemeAdapter.ThemeViewHolder holder, int index) {
        // A row view without a holder tag is skipped rather than dereferenced.
        if (holder == null) {
            return;
        }

        switch (index) {
            // The chosen column gets the check image and the other two get the unselected image;
            // the default case clears all three, which callers use with -1.
            case 0:
                holder.selectPic1.setImageResource(R.drawable.set_localring_dialog_check_true);
                holder.selectPic2.setImageResource(R.drawable.theme_unselect_pic);
                holder.selectPic3.setImageResource(R.drawable.theme_unselect_pic);
                break;
            case 1:
                holder.selectPic2.setImageResource(R.drawable.set_localring_dialog_check_true);
                holder.selectPic1.setImageResource(R.drawable.theme_unselect_pic);
                holder.selectPic3.setImageResource(R.drawable.theme_unselect_pic);
                break;
            case 2:
                holder.selectPic3.setImageResource(R.drawable.set_localring_dialog_check_true);
                holder.selectPic1.setImageResource(R.drawable.theme_unselect_pic);
                holder.selectPic2.setImageResource(R.drawable.theme_unselect_pic);
                break;
            default:
                holder.selectPic1.setImageResource(R.drawable.theme_unselect_pic);
                holder.selectPic2.setImageResource(R.drawable.theme_unselect_pic);
                holder.selectPic3.setImageResource(R.drawable.theme_unselect_pic);
                break;
        }
    }

    private void onRequestNoData() {
        // The stub can be inflated only once, so later calls reuse mEmptyView and skip inflation.
        if (mEmptyView == null) {
            mEmptyView = mStub.inflate();
            mStub = null;
            mEmptyTV = (TextView)mEmptyView.findViewById(R.id.empty_image);
        }
        if (mAdapter != null) {
            // Empties the adapter so the hidden list holds no stale themes if it is shown again
            // before a new result arrives.
            mAdapter.setThemes(new ArrayList<FreeSendTheme>());
            mAdapter.notifyDataSetChanged();
        }
        mRefreshLV.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setOnClickListener(this);
        mEmptyTV.setText("暂无点送主题,请稍后重试");
    }
}
