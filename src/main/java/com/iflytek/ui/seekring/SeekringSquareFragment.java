/*
 * Shows a pull-to-refresh list of ring requests ("ask ring" items), each with an optional answer
 * ring the user can play, share, set as color ring, download or set as a local ring. On creation a
 * cache read is posted through CacheForEverHelper, and its result comes back as handler message
 * 100001 so the cached list appears before the network refresh. Pull-down reloads the first page
 * and replaces the whole model. Pull-up requests the next page and appends it to the same list.
 * askRingResult is the one model every callback indexes by list position, and its item list is the
 * list the adapter wraps. A timer keyed by request type 190 covers both kinds of request; on
 * timeout the code falls back to the cached display. Downloads run through a single
 * MusicDownloadTask whose listener callbacks move the adapter's download state between 0, 1 and 2.
 */
package com.iflytek.ui.seekring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.addoneask.AddOneAskResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListRequest;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayAtNotificationManager.NotificationRingItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.base.ActionBarCallback;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.adapter.SeekRingAdapter;
import com.iflytek.ui.helper.LikeStatManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.DensityUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements its own click, pull-to-refresh, dialog-play, download and action-bar callbacks, so
 * the inherited player, timer and handler machinery of BaseBLIVFragment drives one list whose
 * state lives entirely in the fields below.
 */
public class SeekringSquareFragment extends BaseBLIVFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, SetRingtoneSuccessDialog.DialogPlayListener,
        MusicDownloadTask.TaskListener, ActionBarCallback {
    /**
     * A ViewStub can be inflated only once, so showEmptyState inflates it on the first empty
     * display and then sets this field to null, keeping emptyTipView as the only reference
     * afterwards.
     */
    private ViewStub viewStub;
    private TextView emptyTipView;
    private View headerView;
    private View tabLayout;
    private View aboutMeNewMsgView;
    private TextView aboutMeTv;
    private PullToRefreshListView refreshListView;
    private SeekRingAdapter adapter;
    /**
     * The list model behind every callback. The adapter is built on its mAskRingItems list, so
     * appends from paging and inserts from a new post reach the screen through
     * notifyDataSetChanged or an adapter rebuild.
     */
    private QueryAskRingListResult askRingResult;
    /**
     * Each path that starts a download cancels the previous task first, so at most one task feeds
     * the adapter's progress at a time.
     */
    private MusicDownloadTask downloadTask;
    /**
     * onDownloadCompleted reads the file name from this item to find the saved file in the ring
     * directory.
     */
    private WebMusicItem downloadItem;
    /**
     * Set by onDownloadRingClick. Both download starters and the completion dialog take the ring
     * from its mAnswerInfo.mRingItem.
     */
    private AskRingItem pendingItem;
    /**
     * Handles are kept so cancelAllRequest can cancel an in-flight first-page request and an
     * in-flight page request independently.
     */
    private RequestHandle askRingRequest;
    private RequestHandle pageRequest;
    private AskRingItem selectedItem;
    private int selectedIndex;
    /**
     * Rebuilt on every completed download. onActivityResult with request code 102 hands the picked
     * contact to the current instance.
     */
    private SetLocalRingDialog setRingtoneDialog;
    /**
     * The source flag from the last download click, or the flag restored from detail data. A
     * finished refresh sets the play-notification exit flag only when this is 0.
     */
    private int playSource;

    private Runnable loadCacheRunnable = new Runnable() {

        @Override
        public final void run() {
            // The cached object is read without a type hint, so the instanceof test below decides
            // whether it can be used.
            Object cacheObj = CacheForEverHelper.getObject("key_askring_square",
                    (Class<?>) null);
            // Any other type, or nothing cached, leaves the model null, and handleMessage then
            // skips the cached display.
            askRingResult = cacheObj != null && cacheObj instanceof QueryAskRingListResult ? (QueryAskRingListResult) cacheObj
                    : null;
            // UI work is not done here; message 100001 moves it to handleMessage on the handler's
            // thread.
            mHandler.sendEmptyMessage(100001);
        }
    };

    /**
     * Opens the post screen with request code 1001. A RESULT_OK return carrying an AddOneAskResult
     * is inserted at the top of the list in onActivityResult.
     */
    @Override
    public void onClickRightTv() {
        Intent intent = new Intent(getContext(), PostSeekRingActivity.class);
        // The suffix is appended to mLoc, which already ends with it. For example, mLoc "home|求铃"
        // is sent as "home|求铃|求铃".
        intent.putExtra("tag_loc", mLoc + "|求铃");
        startActivityForResult(intent, 1001, R.anim.push_left_in,
                R.anim.push_right_out);

    }

    @Override
    public CharSequence getRightButtonTv() {
        return getResources().getString(R.string.post_ask_ring);
    }

    /**
     * Posts the cache read before inflating anything, so the stored list can be shown as soon as
     * handleMessage receives 100001, independent of the network refresh.
     */
    @Override
    protected View createView(final LayoutInflater generator, final ViewGroup container,
            final Bundle savedInstanceState) {
        // 异步加载缓存的列表
        CacheForEverHelper.postTask(loadCacheRunnable);
        final View rootView = generator.inflate(R.layout.seekring_refresh_listview, null);
        viewStub = (ViewStub) rootView.findViewById(R.id.view_stub);
        // The header holds the about-me tab and its new-message badge, and it scrolls with the
        // list as a list header.
        headerView = LayoutInflater.from(this.mActivity).inflate(R.layout.seekring_square_header,
                null);
        tabLayout = headerView.findViewById(R.id.seek_ring_tab_layout);
        aboutMeTv = (TextView) headerView.findViewById(R.id.seek_ring_aboutme_tv);
        aboutMeNewMsgView = headerView.findViewById(R.id.aboutme_newmsg);
        tabLayout.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        // Back-to-top clicks are only logged as an event; the scrolling itself is left to the list
        // view.
        refreshListView.setClickBackTopListener(new PullToRefreshListView.c() {
            @Override
            public final void onClickBackTop() {
                EventLogger.onEvent(mActivity, "back_top");
            }
        });
        refreshListView.getRefreshableView().setFastScrollEnabled(false);
        refreshListView.setHeaderDefaultSize(DensityUtils.dip2px(50f, this.mActivity));
        refreshListView.setOnRefreshListener(this);
        // The header is added here, before any setAdapter call, which older ListView versions
        // require for header views.
        refreshListView.getRefreshableView().addHeaderView(headerView);

        // With arguments, the passed "tag_loc" gets the suffix, so "home" becomes "home|求铃". If
        // the arguments lack that key, get returns null and string concatenation yields "null|求铃".
        // Without arguments mLoc is just "求铃".
        mLoc = getArguments() != null ? getArguments().get("tag_loc") + "|求铃" : "求铃";
        mLocName = "求铃";
        mLocType = NewStat.LOCTYPE_SEEKRING;
        // Records entry to the page with operation "1". onDestroy records "15" for the same
        // location.
        analyseUserOptStat(mLoc, "", "", "1", 0, null);
        return rootView;
    }

    @Override
    public CharSequence getTitle() {
        return getResources().getString(R.string.askring_tab_title);
    }

    @Override
    protected String formatAudioCacheFileName(Object object) {
        // Callers pass RingResItem objects; a null item yields no cache file name.
        RingResItem ringResItem = (RingResItem) object;
        return ringResItem == null ? null : formatPlayCacheFileByRingItem(ringResItem);
    }

    @Override
    protected PlayableItem createPlayableItem(Object object, String audioCacheFile) {
        RingResItem ringResItem = (RingResItem) object;
        return ringResItem == null ? null : createPlayableItemByRingItem(ringResItem,
                audioCacheFile);
    }

    /**
     * Two items match only when they are the same object and index2 equals the current play index;
     * index1 is not consulted.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int index1,
            int index2) {
        return (item1 == item2) && (index2 == mCurPlayIndex);
    }

    @Override
    public void notifySetColorRingAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onHandleInitLogic() {
        // The first load is started by putting the list into its refreshing state rather than by
        // calling loadAskRingList directly.
        refreshListView.setRefreshing(true);
    }

    @Override
    protected void handleOtherCommand(int from) {
        switch (from) {
            // 24 is the code openAboutMe passes to login, so this branch resumes opening the
            // about-me page under that command.
            case 24:
                openAboutMe();
                break;
            default:
                break;
        }
        super.handleOtherCommand(from);
    }

    /**
     * Re-reads the badge flag and login state on every resume, because the values shown in the
     * header could otherwise be stale after another screen has been visited.
     */
    @Override
    public void onResume() {
        setAboutMeNewMsgVisible(LikeStatManager.getInstance().hasNewMsg);
        if (isLoggedIn()) {
            aboutMeTv.setText(R.string.askring_about_me);
        } else {
            aboutMeTv.setText(R.string.askring_about_me_unlogin);
        }
        super.onResume();
    }

    private static boolean isLoggedIn() {
        return SdkManager.getInstance().getConfigInfo().isLogin();
    }

    private void setAboutMeNewMsgVisible(final boolean isvisible) {
        if (isvisible) {
            aboutMeNewMsgView.setVisibility(View.VISIBLE);
        } else {
            aboutMeNewMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a request with no page id or index set, which asks for the first page. The timer is
     * keyed by the request's type so onTickTimeout can abandon it. Returns true in every case.
     */
    private boolean loadAskRingList() {
        final QueryAskRingListRequest requestObj = new QueryAskRingListRequest();
        askRingRequest = ProtocolRequester.request(requestObj, askRingListener,
                requestObj.getPostContent());
        startTimer(requestObj.getRequestType(), 0);
        return true;
    }

    /**
     * Handles first-page results. Both callbacks hop to the UI thread, because they touch views
     * and the model.
     */
    private HttpRequestListener askRingListener = new HttpRequestListener() {
        @Override
        public final void onHttpRequestError(final int errorCode, final int taskCode,
                final String errorDesc, final ServerInfo serverInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stopping the timer first keeps onTickTimeout from also firing for a request
                    // that has already answered.
                    stopTimer(taskCode);
                    dismissWaitDialog();
                    // Only request type 190 changes the list; any other code just stops its timer
                    // and dismisses the wait dialog.
                    switch (taskCode) {
                        case 190:
                            /* 取消刷新 */
                            refreshListView.j();
                            // A failed refresh keeps whatever list is already shown. The empty tip
                            // with the network-failure text appears only when nothing was loaded,
                            // cached or fetched.
                            if (askRingResult == null) {
                                showEmptyState(true, true);
                            }
                            break;
                        default:
                        	break;
                    }
                }
            });
        }

        @Override
        public final void onHttpRequestCompleted(final BaseResult result, final int taskCode,
                final ServerInfo serverInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    dismissWaitDialog();
                    stopTimer(taskCode);
                    switch (taskCode) {
                        case 190:
                            refreshListView.j();
                            // On a failed result the current list stays. A toast and an error
                            // event are raised only when the server sent a non-empty description.
                            if (result == null || !result.requestSuccess()) {
                                if (result != null
                                        && StringUtils.isNotEmpty(result.getReturnDesc())) {
                                    EventLogger
                                            .onPageRefreshError(getContext(), SeekringSquareFragment.this.getClass().getSimpleName());
                                    toast(result.getReturnDesc());
                                }
                                break;
                            }
                            // A successful refresh replaces the whole model, including its paging
                            // position, and writes it to the cache for the next start.
                            askRingResult = (QueryAskRingListResult) result;
                            if (askRingResult != null)
                                CacheForEverHelper.saveAskRingSquare(askRingResult);

                            // A success with no item list shows the empty tip with the "no
                            // resource, click again" text instead of the network-failure text.
                            if (askRingResult == null
                                    || askRingResult.mAskRingItems == null) {
                                showEmptyState(true, false);
                                break;
                            }
                            // A fresh adapter drops the old adapter's selected row, playing row
                            // and download state. stopPlayer then ends playback, so no row in the
                            // new list is drawn as playing from the old one.
                            adapter = null;
                            adapter = new SeekRingAdapter(mActivity, itemClickListener
                                    , askRingResult.mAskRingItems,
                                    refreshListView.getRefreshableView());
                            refreshListView.setAdapter(adapter);
                            stopPlayer();
                            if (playSource == 0) {
                                setPlayNotifiExitSecPgFlag();
                            }
                            // Pull-up paging is enabled only while the server reports more pages;
                            // otherwise only pull-down refresh remains.
                            if (askRingResult.hasMore()) {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        default:
                        	break;
                    }
                }
            });
        }
    };

    /**
     * With a model, shows it and sets the paging mode from hasMore. Without one, shows the empty
     * tip, and showLocalToast picks between the network-failure text and the "try again" text.
     */
    private void showCachedList(boolean showLocalToast) {
        if (this.askRingResult != null) {
            adapter = new SeekRingAdapter(mActivity, itemClickListener, askRingResult.mAskRingItems,
                    refreshListView.getRefreshableView());
            refreshListView.setAdapter(adapter);
            // Hides the empty tip and restores the list, but only if the tip was ever inflated.
            showEmptyState(false, true);
            if (askRingResult.hasMore()) {
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            showEmptyState(true, showLocalToast);
        }
    }

    /**
     * The list is hidden only in the show branch, which always inflates the tip first. So with
     * show false and no tip inflated, the list is already visible and nothing needs to change.
     */
    private void showEmptyState(boolean show, boolean showLocalToast) {
        if (show) {
            EventLogger.onEmptyPageError(getContext(), getClass().getSimpleName());
            if (emptyTipView == null) {
                emptyTipView = (TextView) viewStub.inflate();
                viewStub = null;
                // Tapping the tip goes to onClick, which hides it and requests the first page
                // again.
                emptyTipView.setOnClickListener(this);
            }
            emptyTipView.setVisibility(View.VISIBLE);
            this.refreshListView.setVisibility(View.GONE);
            if (showLocalToast) emptyTipView.setText(getString(R.string.net_fail_tip));
            else emptyTipView.setText(getString(R.string.no_resource_try_click_again));
        } else {
            if (emptyTipView != null) {
                this.refreshListView.setVisibility(View.VISIBLE);
                emptyTipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 100001:
                // Without a cache the screen stays as it is, and the empty tip waits for the
                // outcome of the network request.
                if (askRingResult !=null) {
                    showCachedList(false);
                }
                // Message 1 is posted whether or not a cache existed and is left to the inherited
                // handler.
                mHandler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
    }

    /**
     * Both the first-page request and the page request are QueryAskRingListRequest with the same
     * request type, so a timeout of either lands in case 190. That case cancels both, clears
     * loadingMore and redisplays the model or the network-failure tip. The timeout toast is shown
     * for every type.
     */
    @Override
    protected void onTickTimeout(final int taskType) {
        super.onTickTimeout(taskType);
        dismissWaitDialog();
        switch (taskType) {

            case 190:
                // Cancelling here keeps a late response from replacing the list after the timeout
                // has already been handled.
                cancelAllRequest();
                loadingMore = false;
                refreshListView.j();
                showCachedList(true);
                break;
            default:
            	break;
        }
        toast(getString(R.string.network_timeout));
    }

    /**
     * Each handle is nulled after cancelling, so a second call does nothing for requests that are
     * already gone.
     */
    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();

        if (pageRequest != null) {
            pageRequest.cancel();
            pageRequest = null;
        }

        if (askRingRequest != null) {
            askRingRequest.cancel();
            askRingRequest = null;
        }
    }

    @Override
    public void onClick(final View v) {
        // The empty tip retries the first-page load; the header tab opens the about-me page.
        if (v == emptyTipView) {
            showEmptyState(false, true);
            loadAskRingList();
        } else if (v == tabLayout) {
            openAboutMe();
        }
    }

    /**
     * A logged-in user opens about-me with request code 1002. Otherwise login is started with code
     * 24, which handleOtherCommand maps back to this method.
     */
    private void openAboutMe() {
        if (isLoggedIn()) {
            Intent intent = new Intent(this.mActivity, SeekRingAboutMeActivity.class);
            intent.putExtra("fragment_class_name", SeekringAboutmeFragment.class.getName());
            intent.putExtra("key_page_name", "com.iflytek.ui.seekring.SeekRingAboutMeActivity");
            intent.putExtra("tag_loc", mLoc);
            startActivityForResult(intent, 1002, R.anim.push_left_in, R.anim.push_right_out);

        } else {
            login(24);
        }
    }

    /**
     * A null or blank ring id gives a failure toast. Otherwise, after the storage check, it
     * downloads pendingItem's answer ring into the ring directory. The adapter is moved to state 1
     * later, by onDownloadStarted, not here.
     */
    @Override
    public void onDownloadRingring(final String ringId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (ringId == null || "".equals(ringId.trim())) {
                    toast("设置失败，请稍后再试");
                    return;
                }

                if (!StorageUtils.checkSdcard(mActivity)) {
                    return;
                }
                if (pendingItem != null && pendingItem.mAnswerInfo != null
                        && pendingItem.mAnswerInfo.mRingItem != null) {
                    final String downloadUrl = getDownloadUrl(pendingItem.mAnswerInfo.
                            mRingItem);
                    // With no download URL for the ring, nothing starts and the adapter state
                    // stays as it is.
                    if (downloadUrl == null) {
                        return;
                    }
                    String downFileName = getRingTitle(pendingItem.mAnswerInfo.
                            mRingItem, downloadUrl);
                    downloadItem = new WebMusicItem();
                    downloadItem.setFileDownloadUrl(downloadUrl);
                    downloadItem.setFileName(downFileName);
                    downloadTask = new MusicDownloadTask(downloadItem, mActivity,
                            StoragePaths.getInstance().getRingDir());
                    downloadTask.setListener(SeekringSquareFragment.this);
                    downloadTask.start();
                    // progressTick restarts from 0 for each new task; onProgress cycles it through
                    // 0 to 4.
                    progressTick = 0;
                }
            }
        });
    }

    @Override
    public void onDownloadStarted(final WebMusicItem musicItem) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Clears any progress left from an earlier task before showing the downloading
                // state 1.
                adapter.updateDownloadProgress(0, 0);
                adapter.setDownloadState(1);
            }
        });
    }

    /**
     * Sizes are read on the calling thread and posted to the UI thread. Calls arriving with no
     * item, activity or adapter are dropped.
     */
    @Override
    public void onProgress(final WebMusicItem musicItem) {
        if (musicItem == null || mActivity == null) {
            return;
        }
        final int currentSize = musicItem.getCurrentDownloadingSize();
        final int totalSize = musicItem.getFileLength();
        LogUtils.log("yychai", "进度：" + currentSize + "/" + totalSize);
        if (adapter == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // State 2 is the paused state set by onDownloadControlClick, so progress that
                // arrives late after a pause cannot redraw a running bar.
                if (adapter.downloadState == 2) {
                    return;
                }
                adapter.updateDownloadProgress(currentSize, totalSize);
                // The tick runs 0, 1, 2, 3, 4 and then wraps to 0.
                progressTick = (progressTick + 1) % 5;
            }
        });
    }

    /**
     * Resets the bar and returns the row to state 0 so it can be started again. The flag picks
     * which toast text is shown.
     */
    @Override
    public void onError(final boolean isNoSpaceSDCard) {
        if (adapter == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                adapter.updateDownloadProgress(0, 0);
                LogUtils.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
                adapter.setDownloadState(0);
                if (isNoSpaceSDCard) {
                    toast(R.string.system_busy, "SeekRingTabFragment::2");
                } else {
                    toast(R.string.network_disable_please_check_it,
                            "SeekRingTabFragment::6");
                }
            }
        });
    }

    /**
     * Same reset to state 0 as onError, with the storage-full toast.
     */
    @Override
    public void onSdcardSpaceError() {
        if (adapter == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                adapter.updateDownloadProgress(0, 0);
                LogUtils.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
                adapter.setDownloadState(0);
                toast(R.string.sd_no_storage_tips, "SeekRingTabFragment::4");
            }
        });

    }

    /**
     * Same reset to state 0, with the check-storage toast.
     */
    @Override
    public void onSdcardInvalid() {
        if (adapter == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                adapter.updateDownloadProgress(0, 0);
                LogUtils.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
                adapter.setDownloadState(0);
                toast(R.string.please_check_sd, "SeekRingTabFragment::6");
            }
        });
    }

    /**
     * Needs the adapter, the download item and the activity. After returning the row to state 0,
     * the dialog is offered only if the file actually exists at the ring directory plus the file
     * name; otherwise the only trace is a log line.
     */
    @Override
    public void onDownloadCompleted() {
        if (adapter == null || downloadItem == null || mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                adapter.setDownloadState(0);
                adapter.notifyDataSetChanged();
                String fileName = downloadItem.getFileName();
                String filePath = StoragePaths.getInstance().getRingDir() + fileName;
                if (new File(filePath).exists()) {
                    setRingtoneDialog = new SetLocalRingDialog(mActivity,
                            SeekringSquareFragment.this, pendingItem.mAnswerInfo.mRingItem,
                            filePath, fileName, mHandler, SeekringSquareFragment.this);
                    // Success and cancel need no action here. A failure resets and hides the
                    // dialog, then retId 1, 2 or 3 picks the ring, alarm or SMS failure text, and
                    // any other value shows nothing.
                    setRingtoneDialog.listener = new SetLocalRingDialog.SetLocalRingListener() {
                        @Override
                        public final void onSetSuccess(int retId) {
                        }

                        @Override
                        public void onCancelSet() {
                        }

                        @Override
                        public void onSetFailed(int retId) {
                            if (setRingtoneDialog != null) {
                                setRingtoneDialog.reset();
                                setRingtoneDialog.hide();
                            }
                            switch (retId) {
                                case 1:
                                    toast(R.string.set_local_ring_failed_tip);
                                    break;
                                case 2:
                                    toast(R.string.set_local_alarm_failed_tip);
                                    break;
                                case 3:
                                    toast(R.string.set_local_sms_failed_tip);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    // The stat position is the adapter's selected row, not selectedIndex.
                    StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType,
                            pendingItem.mAnswerInfo.mRingItem.getId(), NewStat.OBJTYPE_RING,
                            adapter.selectedPosition);
                    RingResExt ringResExt = new RingResExt();
                    ringResExt.ringname = pendingItem.mAnswerInfo.mRingItem
                            .getTitle();
                    ringResExt.audiourl = pendingItem.mAnswerInfo.mRingItem
                            .getAudioUrl();
                    statInfo.ext = ringResExt;
                    setRingtoneDialog.setStatInfo(statInfo);
                    setRingtoneDialog.show();
                } else {
                    LogUtils.log("fgtian", "不应该到这里，这是一个BUG");
                }
            }
        });
    }

    /**
     * Each callback receives an adapter position and uses it directly as an index into
     * askRingResult.mAskRingItems, so the adapter and the model have to share one list order.
     */
    private SeekRingAdapter.SeekRingCallback itemClickListener = new SeekRingAdapter.SeekRingCallback() {
        @Override
        public void onPlayClick(int sourceFlag, int position) {
            int sourceType = sourceFlag;
            int index = position;
            if (askRingResult != null && askRingResult.mAskRingItems != null
                    && askRingResult.mAskRingItems.get(index) != null
                    && askRingResult.mAskRingItems.get(index).mAnswerInfo != null) {
                RingResItem ringResItem = askRingResult.mAskRingItems.get(index).mAnswerInfo.mRingItem;
                if (ringResItem == null) {
                    return;
                }

                int playResult = playOrStop(ringResItem, sourceType, index);
                if (playResult == 1) {
                    // Moving playback to a different row cancels any download and resets the
                    // download state, because the download UI belongs to one row.
                    int oldIndex = adapter.selectedPosition;
                    adapter.setPlayingPosition(index);
                    if (oldIndex != index) {
                        if (downloadTask != null) {
                            downloadTask.cancel();
                            downloadTask = null;
                        }
                        adapter.setDownloadState(0);
                    }
                    adapter.playingItem = mCurPlayItem;
                    // The notification item pairs the answer id with the ring so the play
                    // notification can be matched later in onActivityResult.
                    mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationRingItem(askRingResult.mAskRingItems.get(index).mAnswerInfo.mId, ringResItem.getId(), ringResItem.getTitle(), ringResItem.mSinger, ringResItem);
                    RingPlayAtNotificationManager.getInstance().showNotification(mCurNotificationRingItem);
                    analyseRingOptStat(ringResItem, "2", index);
                } else if (playResult == 0) {
                    analyseRingOptStat(ringResItem, "3", index);
                }
            }
        }

        @Override
        public void onQuestionClick(int position) {
            AskRingItem askRingItem = askRingResult.mAskRingItems.get(position);
            Intent intent = new Intent(mActivity, SeekRingDetailActivity.class);
            AnswerInfo answerInfo = askRingItem.mAnswerInfo;
            Bundle bundle = new Bundle();
            bundle.putSerializable("askring_item", askRingItem);
            // The answer is passed to the detail screen only when mIsTaked is set; otherwise only
            // the question item goes.
            if (answerInfo != null && answerInfo.mIsTaked) {
                bundle.putSerializable("answer_info", answerInfo);
            }
            bundle.putString("tag_loc", mLoc);
            intent.putExtra("come_from_seekringtab", bundle);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }

        @Override
        public void onShareClick(int position) {
            // Builds stat info with the ring's title and audio URL as extras before sharing the
            // ring.
            final RingResItem ringResItem = askRingResult.mAskRingItems.get(position).mAnswerInfo.mRingItem;
            StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType,
                    ringResItem.getId(), NewStat.OBJTYPE_RING, position);
            RingResExt ringResExt = new RingResExt();
            ringResExt.ringname = ringResItem.getTitle();
            ringResExt.audiourl = ringResItem.getAudioUrl();
            statInfo.ext = ringResExt;
            shareRingItem(ringResItem, statInfo, null);
        }

        @Override
        public void onColorRingClick(int position) {
            int index = position;
            // Remembers the row before asking to set its ring as color ring.
            selectedItem = askRingResult.mAskRingItems.get(index);
            RingResItem ringResItem = askRingResult.mAskRingItems.get(index).mAnswerInfo.mRingItem;
            setColorRing(ringResItem, false, index);
        }

        // Toggles row selection: tapping the selected row collapses it with -1, and tapping
        // another row selects it. Either way any running download is cancelled and the state
        // returns to 0.
        @Override
        public void onTitleClick(int position) {
            if (downloadTask != null) {
                downloadTask.cancel();
                downloadTask = null;
            }


            if (adapter.selectedPosition != position) {
                adapter.setDownloadState(0);
                adapter.setSelectedPosition(position);
            } else {
                adapter.setDownloadState(0);
                adapter.setSelectedPosition(-1);
            }
        }

        // In state 1 (downloading), cancels the task and pauses with state 2. In state 0 or 2,
        // builds a new task for pendingItem's ring and sets state 1 immediately.
        @Override
        public void onDownloadControlClick() {
            if (adapter.downloadState == 1) {
                if (downloadTask != null) {
                    downloadTask.cancel();
                    downloadTask = null;
                }
                adapter.setDownloadState(2);
            } else {
                if (pendingItem != null && pendingItem.mAnswerInfo != null
                        && pendingItem.mAnswerInfo.mRingItem != null) {
                    final String downloadUrl = getDownloadUrl(pendingItem.mAnswerInfo.
                            mRingItem);
                    if (downloadUrl != null) {
                        String downFileName = getRingTitle(pendingItem.mAnswerInfo.
                                mRingItem, downloadUrl);

                        downloadItem = new WebMusicItem();
                        downloadItem.setFileDownloadUrl(downloadUrl);
                        downloadItem.setFileName(downFileName);
                        downloadTask = new MusicDownloadTask(downloadItem, mActivity,
                                StoragePaths.getInstance().getRingDir());
                        downloadTask.setListener(SeekringSquareFragment.this);
                        downloadTask.start();
                        progressTick = 0;
                        adapter.setDownloadState(1);
                    }
                }
            }
        }

        // Stores the source flag and cancels any running download. When storage is usable, it
        // records the row as pendingItem, which the download paths later read, and opens
        // local-ring setting with type "4" and stat "101".
        @Override
        public void onDownloadRingClick(int sourceFlag, int position) {
            playSource = sourceFlag;
            if (downloadTask != null) {
                downloadTask.cancel();
                downloadTask = null;
            }

            if (StorageUtils.checkSdcard(mActivity)) {
                selectedIndex = position;
                pendingItem = askRingResult.mAskRingItems.get(position);
                setLocalRing("4", pendingItem.mAnswerInfo
                        .mRingItem, position);

                analyseRingOptStat(pendingItem.mAnswerInfo.mRingItem,
                        "101", position);
            }
        }

        // Opens the ring detail page for the row's answer. It then saves SquarePlayDetailData so
        // onActivityResult with request code 101 can restore play index, category and source after
        // the detail page returns.
        @Override
        public void onMoreClick(int sourceFlag, int position) {
            int sourceType = sourceFlag;
            int index = position;
            if (askRingResult != null && askRingResult.mAskRingItems != null
                    && askRingResult.mAskRingItems.get(index) != null
                    && askRingResult.mAskRingItems.get(index).mAnswerInfo != null) {
                RingResItem ringResItem = askRingResult.mAskRingItems.get(index).mAnswerInfo.mRingItem;
                if (ringResItem == null) {
                    return;
                }
                String askringId = askRingResult.mAskRingItems.get(index).mId;
                String askringTitle = askRingResult.mAskRingItems.get(index).mDesc;
                StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType,
                        ringResItem.getId(), NewStat.OBJTYPE_RING, index);

                gotoRingDetailActivity(ringResItem, sourceType, index, true, "seekring",
                        askringId, askringTitle, null, statInfo);
                // sourceType is passed twice: once as the base class source flag and once as the
                // subclass field that later restores playSource.
                mCurPlayDetailData = new SquarePlayDetailData(sourceType, index, adapter,
                        new RingPlayAtNotificationManager.NotificationRingItem(askRingResult.mAskRingItems.get(index).mAnswerInfo.mId, ringResItem.getId(), ringResItem.getTitle(), ringResItem.mSinger, ringResItem), sourceType);
            }
        }

        // Builds an account from the asker's fields. isMe is true only when both the asker id and
        // the logged-in user id are non-empty and equal; for example, a logged-out user with an
        // empty id always gets false.
        @Override
        public void onUserImgClick(int position) {
            if (null == askRingResult) {
                return;
            }
            ArrayList<AskRingItem> mAskRingItems = askRingResult.mAskRingItems;
            if (null == mAskRingItems) {
                return;   
            }
            AskRingItem askRingItem = mAskRingItems.get(position);
            if (null == askRingItem) {
                return;
            }
            AccountInfo account = new AccountInfo();
            account.mId = askRingItem.mUserId;
            account.mNickName = askRingItem.mUserName;
            account.mHeadPicUrl = askRingItem.mUserPicUrl;
            boolean isMe = false;
            if (!StringUtils.isEmpty(account.mId)) {
                String id = SdkManager.getInstance().getConfigInfo().getUserId();
                if (!StringUtils.isEmpty(id)) {
                    isMe = id.equals(account.mId);
                }
            }

            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", account);
            intent.putExtra("isme", isMe);
            intent.putExtra("tag_loc", mLoc);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }

        // Same as onUserImgClick, but the account comes from the answer's user fields.
        @Override
        public void onAnswerUserClick(int position) {
            if (null == askRingResult) {
                return;
            }
            ArrayList<AskRingItem> mAskRingItems = askRingResult.mAskRingItems;
            if (null == mAskRingItems) {
                return;   
            }
            AskRingItem askRingItem = mAskRingItems.get(position);
            if (null == askRingItem) {
                return;
            }
            AnswerInfo answerInfo = askRingItem.mAnswerInfo;
            AccountInfo account = new AccountInfo();
            account.mId = answerInfo.mUserId;
            account.mNickName = answerInfo.mUserName;
            account.mHeadPicUrl = answerInfo.mUserPicUrl;
            
            boolean isMe = false;
            if (!StringUtils.isEmpty(account.mId)) {
                String id = SdkManager.getInstance().getConfigInfo().getUserId();
                if (!StringUtils.isEmpty(id)) {
                    isMe = id.equals(account.mId);
                }
            }

            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", account);
            intent.putExtra("isme", isMe);
            intent.putExtra("tag_loc", mLoc);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    };

    /**
     * A pull-down always restarts from the first page; the handler for it replaces the model.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadAskRingList();
    }

    /**
     * True from the sending of a page request until its response, its error or a timeout, so a
     * second pull-up cannot send a duplicate request.
     */
    private boolean loadingMore = false;

    /**
     * Example: a model on page index 2 with page id P requests index 3 with id P. When already
     * loading, the indicator stays without a new request. With no model or no more pages, the
     * indicator ends at once, and in the no-more case a toast is shown.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        boolean returnFlag = false;
        if (askRingResult != null) {
            if (loadingMore) {
                returnFlag = true;
            } else if (!askRingResult.hasMore()) {
                toast(R.string.toast_no_more);
            } else {
                loadingMore = true;
                QueryAskRingListRequest requestObj = new QueryAskRingListRequest();
                requestObj.setPageId(askRingResult.getPageId());
                requestObj.setPageIndex(askRingResult.getPageIndex() + 1);
                pageRequest = ProtocolRequester.request(requestObj,
                        pageListener, requestObj.getPostContent());
                startTimer(requestObj.getRequestType(), 0);
                returnFlag = true;
            }
        }
        /* 如果不需要加载数据，立即取消刷新 */
        if (!returnFlag) {
            refreshListView.j();
        }
    }

    private HttpRequestListener pageListener = new HttpRequestListener() {
        @Override
        public final void onHttpRequestError(final int errorCode, final int requestType,
                final String errorDesc, final ServerInfo serverInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    stopTimer(requestType);
                    dismissWaitDialog();
                    // The retry toast is shown for every request type before the switch.
                    toast(R.string.network_exception_retry_later, "SeekRingTabFragment::2");
                    switch (requestType) {
                        case 190:
                            EventLogger.onLoadMoreFailed(getContext(), SeekringSquareFragment.this.getClass().getSimpleName());
                            // Clearing the flag lets the next pull-up retry the same page.
                            loadingMore = false;
                            refreshListView.j();
                            break;
                        default:
                        	break;
                    }
                }
            });
        }

        @Override
        public final void onHttpRequestCompleted(final BaseResult result, final int requestType,
                final ServerInfo serverInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopTimer(requestType);
                    dismissWaitDialog();
                    switch (requestType) {

                        case 190:
                            loadingMore = false;
                            refreshListView.j();
                            if (result == null || !result.requestSuccess()) {
                                EventLogger.onLoadMoreFailed(getContext(), SeekringSquareFragment.this.getClass().getSimpleName());
                                if (result != null
                                        && StringUtils.isNotEmpty(result.getReturnDesc())) {
                                    toast(result.getReturnDesc());
                                } else {
                                    toast(getString(R.string.network_exception_retry_later));
                                }
                                break;
                            }
                            // With no model, the page becomes the model. Otherwise merge receives
                            // the page and the two item lists are concatenated here, so 20 cached
                            // items plus a page of 20 give 40 rows.
                            QueryAskRingListResult pageResult = (QueryAskRingListResult) result;
                            if (askRingResult == null) {
                                askRingResult = pageResult;
                            } else {

                                askRingResult.merge(pageResult);
                                if (askRingResult.mAskRingItems != null
                                        && pageResult.mAskRingItems != null) {
                                    askRingResult.mAskRingItems.
                                            addAll(pageResult.mAskRingItems);
                                }
                            }
                            // The adapter wraps the same list, so a notify is enough without a
                            // rebuild. The merged model is saved to the cache, and the paging mode
                            // follows hasMore again.
                            adapter.notifyDataSetChanged();
                            CacheForEverHelper.saveAskRingSquare(askRingResult);
                            if (askRingResult.hasMore()) {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        default:
                        	break;
                    }
                }
            });
        }
    };

    /**
     * Counter cycled by onProgress and reset when a task starts.
     */
    private int progressTick = 0;

    /**
     * Adds the source flag to the saved detail data so onActivityResult can restore playSource
     * along with the index and category kept by the base class.
     */
    private final class SquarePlayDetailData extends PlayDetailData {

        private int sourceFlag;

        public SquarePlayDetailData(int sourceFlag, int curPlayIndex, BaseAdapter adatper,
                NotificationRingItem playNotiItem, int flag) {
            super(sourceFlag, curPlayIndex, adatper, playNotiItem);
            this.sourceFlag = flag;
        }
    }

    /**
     * Type 1 clears the adapter's playing item so no row is drawn as playing.
     */
    @Override
    public void onDialogPlayStart(int type) {
        switch (type) {
            case 1:
                if (adapter != null) {
                    adapter.playingItem = null;
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
            	break;
        }
    }

    /**
     * Redraws rows so their play state follows the player.
     */
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On a player error, also clears the playing position so no row stays marked as playing.
     */
    @Override
    protected void onPlayerError(String error) {
        super.onPlayerError(error);
        if (adapter != null) {
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With RESULT_OK: 1001 prepends the posted item and rebuilds the adapter, but only when a list
     * exists; 101 restores play state from the detail page; 102 hands a picked contact to the ring
     * dialog. A non-OK 102 with result code 1 gives a toast, and any non-OK 1002 clears the
     * about-me badge.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (1001 == requestCode) {
                if (data != null) {
                    AddOneAskResult addOneAskResult = (AddOneAskResult) data
                            .getSerializableExtra("result");
                    if (addOneAskResult != null) {
                        AskRingItem item = addOneAskResult.mAskRingItem;
                        if (item != null && askRingResult != null
                                && askRingResult.mAskRingItems != null) {
                            askRingResult.mAskRingItems.add(0, item);
                            adapter = new SeekRingAdapter(mActivity, itemClickListener, askRingResult.mAskRingItems,
                                    refreshListView.getRefreshableView());
                            refreshListView.setAdapter(adapter);
                        }
                    }
                }
            } else if (requestCode == 101) {
                // The play state is restored only when the detail page reports "detailplay" as
                // true.
                if (data.getBooleanExtra("detailplay", false)) {
                    PlayState playState = getPlayer().core.getPlayState();
                    PlayableItem playableItem = getPlayer().currentItem;
                    if (mCurPlayDetailData != null) {
                        SquarePlayDetailData detailData = (SquarePlayDetailData) mCurPlayDetailData;
                        mCurNotificationRingItem = detailData.mPlayNotiItem;
                        // If the player already holds the item this page was playing, only the
                        // notification is updated. Otherwise the saved index, category and source
                        // are restored.
                        if (playableItem != mCurPlayItem || mCurPlayItem == null) {
                            mCurPlayIndex = detailData.mCurPlayIndex;
                            mCurPlayCategory = detailData.mCurPlayCat;
                            playSource = detailData.sourceFlag;
                            // The player's item is adopted as the current item, and its row is
                            // marked as playing, only when it is playing and the notification
                            // shows the saved ring.
                            if (playState == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
                                mCurPlayItem = playableItem; // 将该播放音频作为当前正在播放音频
                                SeekRingAdapter adapter = (SeekRingAdapter) detailData.mCurPlayAdatper;
                                if (adapter != null) {
                                    adapter.playingItem = playableItem;
                                    adapter.setPlayingPosition(mCurPlayIndex);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        RingPlayAtNotificationManager.getInstance().updateNotification(mCurNotificationRingItem);
                    }
                }
            } else if (requestCode == 102 && data != null && setRingtoneDialog != null) {
                // The contact comes inside a nested bundle. It is set on the dialog, the dialog is
                // refreshed, then hidden.
                Bundle step2Bundle = data.getBundleExtra("extra_intent_name");
                ContactInfo contactInfo = (ContactInfo) step2Bundle
                        .getSerializable("extra_bundle_name");
                if (contactInfo != null) {
                    setRingtoneDialog.setContact(contactInfo);
                    setRingtoneDialog.refresh();
                    setRingtoneDialog.hide();
                }
            }
        } else if (requestCode == 102) {
            if (resultCode == 1) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        } else if (requestCode == 1002) {
            LikeStatManager.getInstance().hasNewMsg = false;
            setAboutMeNewMsgVisible(false);
        }
    }

    /**
     * Cancels network requests and any download before recording exit stat "15" and stopping
     * playback. super.onDestroy runs last, after this cleanup.
     */
    @Override
    public void onDestroy() {
        cancelAllRequest();
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        analyseUserOptStat(mLoc, "", "", "15", 0, null);
        stopPlayer();
        setPlayNotifiExitSecPgFlag();
        super.onDestroy();
    }

}
