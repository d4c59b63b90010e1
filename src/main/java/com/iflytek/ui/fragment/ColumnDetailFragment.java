/*
 * Shows the ring works of one column passed in the fragment arguments, lets the user page through
 * them, and runs play, like, share, comment, download and set-as-local-ring actions from the rows.
 * A cached result is read first through CacheForEverHelper and handed to the handler as
 * MSGID_LOAD_DATA_COMPLETE. doAsync then builds the adapter and puts the list into its refreshing
 * state, while refreshRes and requestMoreRing fetch the first and later pages, whose answers
 * return through onVolleyResponse. mRingResult.wks is the list given to both the adapter and
 * PlayerController2, so it is replaced on a first-page success and extended on a more-page
 * success. Likes are applied to the item at once and rolled back if the request fails, and
 * download callbacks update the adapter's download state on the UI thread.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.LikeRingResultDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponse;
import com.iflytek.http.protocol.QueryHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnres.ColumnResRequest;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayListItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.autonextcompat.AutoNextDialogHelper;
import com.iflytek.player.autonextcompat.AutoNextListener;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.recommend.RecommendHelper;
import com.iflytek.ui.helper.FileSaveHelper;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.helper.MemberHelper;
import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.adapter.OnRingItemClickListener;
import com.iflytek.ui.viewentity.adapter.RecomRingAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtil;

import java.io.File;

/**
 *专辑下作品列表
 */
public class ColumnDetailFragment extends BaseBLIVFragment implements
        android.view.View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        SetRingtoneSuccessDialog.DialogPlayListener,
        MusicDownloadTask.MusicDownloadListener, ProtocolResponse.ProtocolResponseListener, AutoNextListener
            ,OnRingItemClickListener,HttpRequestQueue.HttpRequestListener
{
    /**
     * Handler message ids. This one is sent by mLoadCacheRunnable once the cached result is read,
     * and handleMessage maps it to doAsync; the like flow uses the literal ids 100010 (request
     * succeeded) and 100015 (close the result dialog) alongside these constants.
     */
    private final static int MSGID_LOAD_DATA_COMPLETE = 100002;
    
    /**
     * Sent by onPullUpToRefresh when requestMoreRing finds no further page to request.
     */
    private final static int MSGID_NO_MORE = 100001;
    /**
     * Sent by onPlayerStart after two 250 ms delays, and leads to resetListViewPosition.
     */
    private static final int MSG_WHAT_RESET_VIEW_POSITION = 100003;
    
    /**
     * Helper for the first-page request started by refreshRes, kept so cancelAllRequest can cancel
     * it; queryMoreHelper plays the same role for requestMoreRing.
     */
    private QueryHelper queryHelper;
    private QueryHelper queryMoreHelper;
    /**
     * Current list of works. It is set from the cache, replaced by a non-empty first page, and
     * extended by later pages. Its wks list is also what PlayerController2 plays, and onClickPlay
     * and syncContinuallyPlayState compare it by reference.
     */
    private QueryColumnResResult mRingResult = null;	//作品请求返回结果
    private View mLvLayout;
    private PullToRefreshListView mListView;
    //适配器
    private RecomRingAdapter mAdapter;
    private Column mColumn;
    private View mFailedLayout;			

    private LikeRingResultDialog mLikeRingResultDlg;
    private SetLocalRingDialog mSetLocalRingDlg;
    /**
     * Counter stepped in onProgress and wrapped by PROGRESS_STEP, so it cycles 0 to 4;
     * startDownload sets it back to 0.
     */
    private int mProgressTick = 0;
    private View mTitleContentLayout;
    private View mTitleLayout;
    private ImageView mBackView;
    private ViewStub mFailedViewStub;
    private EnjoyDymInfoLabel mEnjoyDymInfoMark;
    private EnjoyDymInfoLabel mShareDymInfoLabel;
    /**
     * Default source id, which survives only when no arguments bundle is given; with a bundle it
     * is overwritten by getString, and that yields null when the key is absent.
     */
    private String mFromPid = "23";
    /**
     * Whether auto-advance to the next ring is allowed. It is cleared when onClickComment opens a
     * ring detail page, set again in onResume, and read by canPlayNext.
     */
    private boolean mSupportAutoNext = true;
    
    /**
     * Running download task; stopDownload cancels and clears it, and startDownload replaces it.
     */
    private MusicDownloadTask mWebDownload;
    private WebMusicItem mMusicItem;
    /**
     * Ring chosen by the last download click. startDownload takes its url from it, and
     * onDownloadCompleted uses it for the set dialog and the statistics.
     */
    private RingResItem mDownloadItem;
    private PlayerController2 mPlayController;
    /**
     * True for download-only clicks and false for download-and-set; onDownloadCompleted uses it to
     * choose between the saved toast and SetLocalRingDialog.
     */
    private boolean mOnlyDown;
    
    public static final int PROGRESS_STEP = 5;

    /**
     * Pairs a ring item with the adapter that shows it, so a later like or share callback can
     * change that item and redraw the same list. enjoyRing passes it as the request cache key, and
     * it comes back in the completion and error callbacks.
     */
    private static class EnjoyDymInfoLabel {
        public RingResItem mRingResItem;
        public RecomRingAdapter mAdapter;
        
        public EnjoyDymInfoLabel(int position, RingResItem ringResItem, RecomRingAdapter adapter) {
            mRingResItem = ringResItem;
            mAdapter = adapter;
        }
    }
    
    /**
     * Play detail data that also carries the ring item, so onActivityResult can restore
     * mCurPlayRingResItem after the user returns from the detail page opened by onClickComment.
     */
    private class ExclPagePlayDetailData extends PlayDetailData {
        public RingResItem mRingItem;
        public ExclPagePlayDetailData(int category,
                                      int playIndex,
                                      BaseAdapter adapter,
                                      RingPlayAtNotificationManager.NotificationPlayItem notiPlayItem,
                                      RingResItem ringItem) {
            super(category, playIndex, adapter, notiPlayItem);
            mRingItem = ringItem;
        }
    }
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Arguments carry the column as a Serializable under "category", plus the source id and
        // the location tag. analyseColumn must run after mLoc is read here, because it appends the
        // column name to it.
        Bundle b = this.getArguments();
        mColumn = null;
        if (null != b) {
            mColumn = (Column) b.getSerializable("category");
            mFromPid = b.getString("from_pid");
            mLoc = b.getString("tag_loc");
        }
        analyseColumn();
        // The layout is inflated without a parent. The failed view stays a ViewStub until
        // initFailedLayout inflates it on the first failure.
        mLvLayout =  inflater.inflate( R.layout.ranktop_detail, null);
        mFailedViewStub = (ViewStub)mLvLayout.findViewById(R.id.query_failed_veiw_stub );
        mTitleLayout = mLvLayout.findViewById(R.id.title_layout);
        mBackView = (ImageView)mLvLayout.findViewById(R.id.go_back);
        mBackView.setOnClickListener(this);
        mTitleContentLayout = mLvLayout.findViewById(R.id.title_content_layout);
        mTitleContentLayout.setOnClickListener(this);
        mTitleLayout.setOnClickListener(this);
        mListView = (PullToRefreshListView)mLvLayout.findViewById(R.id.list_view);
        mListView.setClickBackTopListener(new PullToRefreshListView.c() {
            @Override
            public void onClickBackTop() {
                EventStatUtils.onEvent(mActivity, "back_top");
            }
        });
        mListView.setHeaderDefaultSize(DensityUtils.dip2px(50.0f, mActivity));
        mListView.getRefreshableView().setFastScrollEnabled(false);
        mListView.setOnRefreshListener(this);
        // Loading starts from the cache. The network fetch only begins later, when doAsync puts
        // the list into its refreshing state.
        CacheForEverHelper.execute(mLoadCacheRunnable);
        return mLvLayout;
    }
    
    /**
     * Reads the cached works and the cache-time string for this column, then posts
     * MSGID_LOAD_DATA_COMPLETE with a 10 ms delay. When mColumn is null nothing is posted, so the
     * list is never set up.
     */
    private Runnable mLoadCacheRunnable = new Runnable() {
        @Override
        public void run() {
            if (mColumn != null) {
                mRingResult = CacheForEverHelper.getColumnRes(mColumn.id);
                Message message = null;
                String cacheKey = mColumn.id;
                String protocolCacheTime = null;
                if (cacheKey != null) {
                    // The time key embeds the column id: id "42" gives "key_column_res_time_42". A
                    // missing or non-String value leaves protocolCacheTime null.
                    Object oProtocolCacheTime = CacheForEverHelper.getObject(
                            String.format("key_column_res_time_%s", cacheKey), (Class) null);
                    if (oProtocolCacheTime != null && oProtocolCacheTime instanceof String) {
                        protocolCacheTime = (String) oProtocolCacheTime;
                    }
                }
                message = mHandler.obtainMessage(
                        MSGID_LOAD_DATA_COMPLETE, 0, 0, protocolCacheTime);
                mHandler.sendMessageDelayed(message, 10);
            }
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        // Auto-next was turned off when a detail page was opened; coming back to this page turns
        // it on again.
        mSupportAutoNext = true;
        syncContinuallyPlayState();
    }

    /**
     * Redraws the list's play marks when this page's playback no longer matches the player. With a
     * player and membership enabled, this happens only when the controller's playlist is not the
     * current wks object, or when the player's current item is not the same object as
     * mCurPlayItem. Without a player or membership it always happens. onPlayerStop here only
     * notifies the adapter.
     */
    private void syncContinuallyPlayState() {
            PlayerService player = getPlayer();
            if (player != null && MemberHelper.isEnabled()) {
                if (mPlayController != null && mRingResult != null && mRingResult.wks != null) {
                    PlayableItem curPlayableItem = player.curPlayItem;
                    if (mPlayController.playList != mRingResult.wks ||
                            mCurPlayItem == null || curPlayableItem == null || 
                            mCurPlayItem != curPlayableItem) {
                        onPlayerStop();
                    }
                }
            } else {
                onPlayerStop();
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The leave-page statistic is reported before requests are cancelled and the download is
        // stopped.
        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_PROG, "15", 0, null);
        cancelAllRequest();
        stopDownload();
        uninitNotiPlayer();
    }

    private void uninitNotiPlayer() {
        setPlayNotifiExitSecPgFlag();
    }

    /**
     * 处理异步
     */
    private void doAsync(){
        // Runs on the handler after the cache load. It builds the adapter from whatever was
        // cached, possibly nothing, and sets the pull mode from hasMore only when cached items
        // exist. It then enters the refreshing state so the pull-down listener can start the
        // network fetch through refreshRes.
        setAdapter();
        if (mRingResult != null && mRingResult.size() > 0) {
            if(mRingResult.hasMore()){
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }else{
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mListView.l();
            }
        }
        mListView.setRefreshing(true);
    }
    /**
     * 设置adapter
     */
    private void setAdapter() {
        // Each call creates a new adapter bound to the current wks list, or to null when there is
        // no result, so it must be called again after mRingResult is replaced.
        // localDownloadEnabled is copied from the app state every time.
        if(null != mRingResult && null != mRingResult.wks){
            mAdapter = new RecomRingAdapter(mActivity, mRingResult.wks, mListView.getRefreshableView(), this);
        }else{
            mAdapter = new RecomRingAdapter(mActivity, null,mListView.getRefreshableView(), this);
        }
        MyApplication.getInstance();
        mAdapter.localDownloadEnabled = MyApplication.getAppState(mActivity);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        
        if (v == mBackView) {
            uninitNotiPlayer();
            mActivity.finish();
        }else if ((mFailedLayout != null) &&(v == mFailedLayout)) {//加载失败重试
            showFailedLayout(false);
            mListView.setRefreshing(true);
        }else if (v == mTitleContentLayout) {
            onClickSearchBtn();
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {	// 在等待dialog消失的时候取消所有的网络请求
        super.onCancel(dialog);
        cancelAllRequest();
    }

    /**
     * 搜索按钮点击
     */
    
    private void onClickSearchBtn(){
        analyseUserOptStat(mLoc, "文本搜索", "", "61", 0, null);
        Intent        intent  = new Intent(mActivity, TextSearchActivity.class);
        Bundle        bundle  = new Bundle();
        bundle.putString("key_psrc", "3");
        bundle.putString("tag_loc", this.mLoc); //上报该页面所用的位置信息
        intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, bundle);
        startActivity(intent,R.anim.push_down_in,R.anim.push_up_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Return from the ring detail page opened in onClickComment. If the detail page
            // played, the player's current item is compared with mCurPlayItem. When they are the
            // same object, only the list is redrawn. Otherwise the index and ring are taken back
            // from the stored detail data, and the player's item becomes the playing row only if
            // the player is playing the notification's current item.
            if (requestCode == REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL) { 
                if(data == null){
                    return;
                }
                final boolean isPlay = data.getBooleanExtra("detailplay", false);
                if(isPlay){
                    PlayState playState = getPlayer().player.getPlayState();
                    PlayableItem curPlayableItem = getPlayer().curPlayItem;
                    if (mCurPlayDetailData != null) {
                        // The cast relies on mCurPlayDetailData being an ExclPagePlayDetailData,
                        // as stored by onClickComment.
                        ExclPagePlayDetailData curPlayDetailData = (ExclPagePlayDetailData)mCurPlayDetailData;
                        mCurNotificationRingItem = curPlayDetailData.mPlayNotiItem;
                        if (curPlayableItem == mCurPlayItem && mCurPlayItem != null) {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mCurPlayIndex = curPlayDetailData.mCurPlayIndex;
                            mCurPlayRingResItem = curPlayDetailData.mRingItem;
                            if (mPlayController != null) {
                                mPlayController.syncPlayItem(mCurPlayItem);
                            }
                            if (playState == PlayState.PLAYING && 
                                    RingPlayAtNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
                                mCurPlayItem = curPlayableItem;
                                if (mAdapter != null) {
                                    mAdapter.playingItem = mCurPlayItem;
                                    mAdapter.setPlayingIndex(mCurPlayIndex);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // In both branches the notification is pointed at the stored item.
                        RingPlayAtNotificationManager.getInstance().setPlayItem(mCurNotificationRingItem);
                    }
                }
            }else if(requestCode == 102){
                if(data == null || mSetLocalRingDlg == null){
                    return;
                }
                ContactInfo contactInfo = (ContactInfo) data.getBundleExtra("extra_intent_name").
                        getSerializable("extra_bundle_name");
                if(contactInfo != null){
                    /** 成功设置联系人*/
                    mSetLocalRingDlg.onContactSet();
                    mSetLocalRingDlg.hide();
                }
            }
        }else if(resultCode == 1){
            if(requestCode == 102){
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        }
    }

    @Override
    protected void handleOtherCommand(int position) {
        super.handleOtherCommand(position);
        switch (position){
            // Command 14 is the one passed to login by onClickLike, so a like that needed a login
            // is completed here once the login is done.
            case 14:
               
                enjoyRing();
                break;
               default:
                break;
        }
    }

    /**
     * 喜欢铃声
     */
    private void enjoyRing() {
        // Flips the like state of the marked ring at once and adjusts its count, then sends the
        // matching set or cancel request. For example, not liked with count 5 becomes liked with
        // 6, while liked with count 0 becomes not liked and stays at 0, because the count is
        // lowered only above zero. mIsRingEnjoy keeps the state from before the flip, and that
        // state decides the request flag, the error text and later the result dialog.
        if (mEnjoyDymInfoMark != null) {
            RingResItem ringItem = mEnjoyDymInfoMark.mRingResItem;
            if (ringItem != null) {
                HttpRequestQueue queryHelper = MyApplication.getInstance().
                        getRequestQueue();
                mIsRingEnjoy = ringItem.isLike();
                int enjoyCount = ringItem.getLikeCount();
                if (mIsRingEnjoy) { //取消喜欢
                    ringItem.setLike(false);
                    if (enjoyCount > 0) {
                        ringItem.setLikeCount(String.valueOf(--enjoyCount));
                    }
                } else {
                    ringItem.setLike(true);
                    ringItem.setLikeCount(String.valueOf(++enjoyCount));
                }
                // The row is redrawn before the request is sent, so the change shows while the
                // server call is still pending.
                mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
                String userId = AppSession.getInstance().getConfigInfo().getUserId();
                SetOrCancelLikeRequest p =
                        new SetOrCancelLikeRequest(userId, ringItem.getId(),
                        ringItem.getType(), !mIsRingEnjoy);
                String errMsg = mIsRingEnjoy ? 
                        String.format("由于网络原因，取消喜欢\"%s\"失败", ringItem.getTitle()) : 
                        String.format("由于网络原因，喜欢\"%s\"失败", ringItem.getTitle());
                // The label is the cache key, so the completion and error callbacks get back the
                // exact item and adapter to update or restore.
                queryHelper.addRequest(p, errMsg, mEnjoyDymInfoMark, this);
            }
        }
    }

    /**
     * Like state before the last toggle in enjoyRing; likeRingOk shows the opposite of it as the
     * new state.
     */
    private boolean mIsRingEnjoy = false;

    @Override
    public void onBackgroundPoolRequestCompleted(final BaseResult result, int operation,
            String protocol, Object cacheKey) {
        // A null or failed result goes down the error path with errType -1.
        if (result == null || result.requestFailed()) {
            onBackgroundPoolRequestError(-1, operation, protocol, cacheKey);
        } else {
            switch (operation) {
            // Operation 133 is treated as the like request. On success the result dialog is shown
            // one second later, through message 100010 with the label as its payload.
            case 133:
                Message message = mHandler.obtainMessage(100010, 0, 0, cacheKey);
                mHandler.sendMessageDelayed(message, 1000);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onBackgroundPoolRequestError(int errType, int operation, final String errMsg,
            final Object cacheKey) {
        switch (operation) {
        case 133:
            // The rollback is posted through the handler, so the item and adapter are changed
            // there and not inside the callback.
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    onSetOrCancelLikeRingFailed(errMsg, cacheKey);
                }
            });
            break;
        default:
            break;
        }
        
    }
    
    /**
     * Undoes the earlier toggle by flipping the state once more, with the same count rules as
     * enjoyRing. For example, a ring shown as liked with 6 goes back to unliked with 5. The error
     * text is then shown.
     */
    private void onSetOrCancelLikeRingFailed(String errMsg, Object cacheKey) {
        EnjoyDymInfoLabel mark = (EnjoyDymInfoLabel)cacheKey;
        RingResItem ringItem = mark.mRingResItem;
        if (ringItem != null) {
            int enjoyCount = ringItem.getLikeCount();
            if (ringItem.isLike()) {
                ringItem.setLike(false);
                if (enjoyCount > 0) {
                    ringItem.setLikeCount(String.valueOf(--enjoyCount));
                }
            } else {
                ringItem.setLike(true);
                ringItem.setLikeCount(String.valueOf(++enjoyCount));
            }
            mark.mAdapter.notifyDataSetChanged();
            toast(errMsg);
        }
    }
    @Override
    protected void cancelAllRequest() {
        // Besides the base requests, this cancels both list queries and drops the helpers, so
        // later calls start fresh ones.
        super.cancelAllRequest();
        if (queryHelper != null) {
            queryHelper.cancel();
            queryHelper = null;
        }
        if (queryMoreHelper != null) {
            queryMoreHelper.cancel();
            queryMoreHelper = null;
        }
    }

    @Override
    public void onClickPlay(int position, RingResItem ring) {
        // The controller is created for the current wks list on the first play, reset when the
        // list object was replaced by a new first page, and reused otherwise. A return of 0 from
        // play is taken as a start and logs the play statistic.
        if (mRingResult != null && mRingResult.wks != null) {
            if (mPlayController == null) {
                mPlayController = PlayerController2.create(
                        mRingResult.wks, ColumnDetailFragment.this);
            } else if (mPlayController.playList != mRingResult.wks) {
                mPlayController.reset(mRingResult.wks, ColumnDetailFragment.this);
            }
            int result = mPlayController.play(0, position);
            if (result == 0) {
                analyseRingOptStat(ring, "3", position);
            }
        }
    }

    @Override
    public void onClickNotificationPlay() {
        // Replays the ring last reported by onPlayIndexChanged or restored in onActivityResult;
        // nothing happens before any ring has played.
        if (mCurPlayRingResItem != null) {
            onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
        }
    }

    @Override
    protected void onDownloadRingring(final String url) {
        // Runs on the handler. An empty or whitespace url shows a failure toast, and without a
        // network nothing starts. Otherwise startDownload reads the url again from mDownloadItem,
        // not from this argument.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(url == null || "".equals(url.trim())){
                    toast("设置失败，请稍后再试");
                    return;
                }
                if(NetworkUtil.checkNetwork(mActivity)){
                    startDownload();
                }
            }
        };
        mHandler.postEvent(runnable);
    }

    @Override
    public void onDownloadStarted(WebMusicItem musicItem) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    // Progress is cleared, and state 1 marks a running download. That state blocks
                    // auto-next in canPlayNext and makes onClickDownloadCtrl stop the task.
                    mAdapter.setDownloadProgress(0, 0);
                    mAdapter.setDownloadState(1);
                }
            }
        };
        mHandler.postEvent(runnable);
    }
    
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }
    
    /**
     * Builds the music item from mDownloadItem's url and title, then starts a task that writes
     * into the ring directory with this fragment as listener. When getDownloadUrl gives null,
     * nothing starts and mWebDownload keeps its previous value.
     */
    private void startDownload() {
        String url = getDownloadUrl(mDownloadItem);
        if (url != null) {
            String title = getRingTitle(mDownloadItem, url);
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(url);
            mMusicItem.setFileName(title);
            mWebDownload = new MusicDownloadTask(mMusicItem, mActivity,
                    RingDirHelper.getInstance().getRingDir());
            mWebDownload.setListener(this);
            mWebDownload.start();
            mProgressTick = 0;
        }
    }

    public void onClickRingItem(int position, RingResItem ringItem) {
        onClickPlay(position, ringItem);
    }

    /**
     * The label is recorded before the login check, so the command 14 path after login likes the
     * same ring.
     */
    public void onClickLike(int position, RingResItem ringItem) {
        mEnjoyDymInfoMark = new EnjoyDymInfoLabel(position, ringItem,
                mAdapter);
        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        if (info == null || info.isNotLogin()) {
            login(14);
        } else {
            enjoyRing();
        }
    }

    @Override
    public void onClickSetColorRing(int position, RingResItem ringItem) {
        if (ringItem != null) {
            setColorRing(ringItem, false, position);
        }
    }

    @Override
    public void onClickOpen(int position, RingResItem ringResItem) {
        
        // Any running download is stopped first. Tapping the opened row closes it (index -1).
        // Tapping another row opens it and resets the download state; if the ring can neither be
        // set locally nor is settable by RecommendHelper, the invalid-ring tip is shown.
        stopDownload();
        if (mAdapter.mOpenedIndex != position) {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenedIndex(position);
            if (!ringResItem.isCanSetLocal()) {
                if (!RecommendHelper.getInstance().isSettable(ringResItem)) {
                    toast(MyApplication.getInstance().getRingConfig().mInvalidRingTip);
                }
            }
        } else {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenedIndex(-1);
        }
    }
    
    @Override
    public void onClickDownload(int position, RingResItem item) {
        // Download-and-set and download-only take the same path and differ only in mOnlyDown and
        // the statistic code; setLocalRing gets source "4" in both cases.
        mOnlyDown = false;
        analyseRingOptStat(item, "101", position);
        stopDownload();
        if (NetworkUtil.checkNetwork(mActivity)) {
        	mDownloadItem = item;
            setLocalRing("4", item, position);
        }
    }
    @Override
    public void onClickOnlyDownload(int position, RingResItem item) {
        mOnlyDown = true;
        analyseRingOptStat(item, "110", position);
        stopDownload();
        if (NetworkUtil.checkNetwork(mActivity)) {
            mDownloadItem = item;
            setLocalRing("4", item, position);
        }
    }

    public void onShareRing(RingResItem mRingItem) {
    }
    
    @Override
    public void onClickShare(int position, RingResItem item) {
        if (item != null) {
            // The share label and a StatInfo carrying the ring name and audio url are set up
            // before the share starts.
            mShareDymInfoLabel = new EnjoyDymInfoLabel(position, item,
                    mAdapter);
            StatInfo statInfo = new StatInfo(this.mLoc, this.mLocId,
                    this.mLocName, this.mLocType, item.getId(), NewStat.OBJTYPE_RING,
                    position);
            RingResExt ext = new RingResExt();
            ext.ringname = item.getTitle();
            ext.audiourl = item.getAudioUrl();
            statInfo.ext = ext;
            shareRingItem(item, statInfo, null);
        }
    }
    
    @Override
    public void onClickComment(int position, RingResItem item) {
        if (item != null) {            
            StatInfo statInfo = new StatInfo(this.mLoc, this.mLocId, this.mLocName,
                    this.mLocType, item.getId(), NewStat.OBJTYPE_RING, position);
            // Opens the detail page with this column as context and saves what onActivityResult
            // needs to restore playback. Auto-next is turned off, so canPlayNext refuses while the
            // detail page is open.
            gotoRingDetailActivity(item, mCurPlayCategory, position, true, 
                    "column", mColumn.id, mColumn.name, mFromPid, statInfo);
            RingPlayAtNotificationManager.NotificationPlayItem notiPlayItem =
                    new RingPlayAtNotificationManager.NotificationPlayItem(
                    mColumn.id, item.getId(), item.getTitle(), item.mSinger, item);
            mCurPlayDetailData = new ExclPagePlayDetailData( mCurPlayCategory,
                            position, null, notiPlayItem, item);
            mSupportAutoNext = false;
        }
    }
    

    @Override
    public void onClickDownloadCtrl(int position, RingResItem item) {
        // Works as a toggle. State 1 (running) stops the task and sets 2; any other state starts a
        // new download and sets 1.
        if (mAdapter.mDownloadState == 1) {
            stopDownload();
            mAdapter.setDownloadState(2);
        } else {
            startDownload();
            mAdapter.setDownloadState(1);
        }
    }
    

    @Override
    public void onClickDelete(int position, RingResItem item) {        
    }
    
    @Override
    protected String formatAudioCacheFileName(Object scrap) {
        // The cache file name and the playable item are derived from the ring item the player
        // hands back as scrap; a null scrap gives no playable item.
        return formatPlayCacheFileByRingItem((RingResItem) scrap);
    }
    
    @Override
    protected PlayableItem createPlayableItem(Object scrap, String filePath) {
        return scrap == null ? null : createPlayableItemByRingItem((RingResItem) scrap,
                filePath);
    }
    
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playItem1,
                                            PlayableItem playItem2,
                                            int playIndex1,
                                            int playIndex2) {
        // Items match only when they are the same object and the second index equals the current
        // play index; playIndex1 is not consulted.
        return playItem1 == playItem2 && playIndex2 == mCurPlayIndex;
    }
    
    @Override
    public void notifySetColorRingAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理作品列表请求返回
     *
     * @param result 作品请求返回数据
     */
    private void onQueryRingResult(QueryColumnResResult result,boolean c) {
        mListView.j();
        // A first page counts only when it succeeded and has at least one work. It then replaces
        // the result, gets a new adapter, stops the player that was playing the old list, and is
        // written to the cache for the next start. Any other outcome goes to onFailedLayout;
        // onVolleyResponse always passes false, so the retry-later text is picked.
        if (result != null && result.requestSuccess() &&
                result.wks != null && !result.wks.isEmpty()) {
            mRingResult = result;
            setAdapter();
            stopPlayer();
            CacheForEverHelper.saveColumnRes(mColumn.id, mRingResult);
            setPlayNotifiExitSecPgFlag();
            // With more pages both pull directions work; on the last page only pull-down remains.
            if(mRingResult.hasMore()){
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }else{
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mListView.l();
            }
        } else {
            onFailedLayout(c?R.string.network_timeout:R.string.network_exception_retry_later);
        }
    }

    /**
     * 处理作品列表更多请求返回
     *
     * @param result 作品请求返回数据
     */
    private void onQueryMoreRingResult(QueryColumnResResult result) {
        // A successful page is merged into the result, and its works are appended to wks before
        // the adapter is redrawn. A failed page leaves the list as it was and shows the server's
        // text only when a result exists. mRingResult is non-null here because requestMoreRing
        // sends only when it is.
        if (result != null && result.requestSuccess()) {
            mRingResult.merge(result);
            mRingResult.wks.addAll(result.wks);
            mAdapter.notifyDataSetChanged();
        } else {
            EventStatUtils.onLoadMoreFailed(getContext(), getClass().getSimpleName());
            if (result != null) {
                toast(result.getReturnDesc());
            }
        }
        mListView.j();
        // The pull mode is recomputed from the merged result, so a final page switches the list to
        // pull-down only.
        if(mRingResult.hasMore()){
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }else{
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mListView.l();
        }
    }

    /**    
     * 获取数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshRes();
    }


    /**
     * 重新获取作品
     *
     */
    private void refreshRes() {
        // Always asks for page "0" with no page id, which is the first page.
        ProtocolRequest p = new ColumnResRequest(mColumn.id );
        p.setPageIndex("0");
        p.setPageId(null);
        queryHelper = new QueryHelper(p, this).start(null);
    }
    
    /**
     * 请求异常
     */
    private void onFailedLayout(int res_id) {
        // An existing result, cached or loaded, stays on screen and only a refresh failure is
        // logged. With nothing to show, the failed view replaces the list.
        if (mRingResult != null) {
            EventStatUtils.onRefreshFailed(getContext(), getClass().getSimpleName());
        }else {
            EventStatUtils.onLoadFailed(getContext(), getClass().getSimpleName());
            showFailedLayout(true);
        }
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When there is no further page, no request is sent and MSGID_NO_MORE goes through the
        // handler instead.
        if (!requestMoreRing()) {
            mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
        }
    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
	        case MSG_WHAT_RESET_VIEW_POSITION:
	            resetListViewPosition();
	            break;
	        case MSGID_LOAD_DATA_COMPLETE:
	            doAsync();
	            break;
	        case MSGID_NO_MORE:
	            mListView.j();
	            break;
	        case 100010:
	            likeRingOk(message.obj);
	            break;
	        case 100015:
	            if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
	                mLikeRingResultDlg.dismiss();
	            }
	            break;
            default:
                break;
        }
    }

    private void resetListViewPosition() {
        // Scrolls the inner list using the height of the outer pull-to-refresh view.
        final int height = mListView.getHeight();
        final ListView listView = mListView.getRefreshableView();
        scrollListView(listView, height);
    }

    /**
     * Runs one second after a successful like request. The dialog is created once and then reused,
     * and it shows liked when mIsRingEnjoy was false before the toggle; LikeStateHelper is told
     * the same new state.
     */
    private void likeRingOk(Object cacheKey) {
        if (cacheKey != null) {
            LikeStateHelper.getInstance().onLikeChanged(!mIsRingEnjoy);
            if (mLikeRingResultDlg == null) {
                mLikeRingResultDlg = new LikeRingResultDialog(mActivity, !mIsRingEnjoy ? true : false);
            } else {
                mLikeRingResultDlg.setLiked(!mIsRingEnjoy ? true : false);
            }
            mLikeRingResultDlg.show();
            mHandler.sendEmptyMessageDelayed(100015, 1000); // 延迟1秒自动关闭对话框
        }
    }

    /**
     * 请求更多作品
     * 
     * @return boolean    是否有更多
     */
    private boolean requestMoreRing(){
        // The next page index is the current one plus one, so 2 gives "3", and the server's page
        // id is sent along. Request type -1 matches the more-page branch of onVolleyResponse.
        if(mRingResult != null && mRingResult.hasMore()){
            final int pageIndex = mRingResult.getPageIndex() + 1;
            final String pageId = mRingResult.getPageId();
            ProtocolRequest p = new ColumnResRequest(mColumn.id );
            p.setPageIndex(String.valueOf(pageIndex));
            p.setPageId(pageId);
            p.setRequestType(-1);
            queryMoreHelper = new QueryHelper(p, this).start(null);
            return true;
        }
        return false;
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
    }

    @Override
    protected void onPlayerError(String error) {
        super.onPlayerError(error);
    }

    @Override
    public void onProgress(WebMusicItem item) {
        if (item != null) {
            // Sizes are read in the download callback and applied on the UI thread. While the
            // state is 2, late progress from the stopped download is ignored. mProgressTick steps
            // 0, 1, 2, 3, 4 and then wraps to 0.
            final int curSize = item.getCurrentDownloadingSize();
            final int total = item.getFileLength();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        if (mAdapter.mDownloadState == 2) {
                            return;
                        }
                        mAdapter.setDownloadProgress(curSize, total);
                    }
                    mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
                }
            });
        }
    }

    public void onProgressMax() {
    }

    @Override
    public void onDownloadCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A completion without a music item is ignored. Otherwise the row leaves the
                // downloading state, and the file path is the ring directory string joined
                // directly with the file name.
                if (mMusicItem == null) {
                    return;
                }
                if (mAdapter != null) {
                    mAdapter.setDownloadState(0);
                    mAdapter.notifyDataSetChanged();
                }
                String fileName = mMusicItem.getFileName();
                String filePath = RingDirHelper.getInstance().getRingDir() + fileName;
                // Download-only: confirm the download, announce the saved file, and log statistic
                // 111 against the opened row.
                if (mOnlyDown) {
                    toast(R.string.download_success_tips);
                    new FileSaveHelper().notifyFileSaved(mActivity, filePath);
                    LikeStateHelper.getInstance().ringDownloaded = true;
                    analyseRingOptStat(mDownloadItem, "111", mAdapter.mOpenedIndex);
                } else {
                    // Download-and-set: the set dialog is built only when the file exists, and
                    // only its failure callback acts, through hintSetLocalRingFaild.
                    File file = new File(filePath);
                    if (file.exists()) {
                    	mSetLocalRingDlg = new SetLocalRingDialog(mActivity,
                    			ColumnDetailFragment.this, mDownloadItem, 
                    			filePath, fileName, mHandler, ColumnDetailFragment.this);
                    	mSetLocalRingDlg.listener = new SetLocalRingDialog.SetLocalRingListener() {
							
							@Override
							public void onSetSuccess(int settype) {
							}
							
							@Override
							public void onSetFailed(int settype) {
								hintSetLocalRingFaild(settype);
							}
							
							@Override
							public void onCancelSet() {
							}
						};
                        // The statistics use the opened row's index as position.
                        StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, 
                                mDownloadItem.getId(), NewStat.OBJTYPE_RING, mAdapter.mOpenedIndex);
                        RingResExt ext = new RingResExt();
                        ext.ringname = mDownloadItem.getTitle();
                        ext.audiourl = mDownloadItem.getAudioUrl();
                        statInfo.ext = ext;
                        mSetLocalRingDlg.setStatInfo(statInfo);
                        mSetLocalRingDlg.show();
                    } else {
                        /** 这里严格来说，是不会到这里的 */
                        LogUtil.log("jdoe", "不应该到这里，这是一个BUG");
                    }
                }
            }
        });

    }
    
    /**
     * Description: 设置本地彩铃等出错弹出提示
     * @param errt
     * 1：设置失败  2: 闹铃设置失败  3：短信设置失败
     */
    private void hintSetLocalRingFaild(int errt){
        // The dialog is reset and hidden for any code; codes other than 1 to 3 show no toast.
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.reset();
            mSetLocalRingDlg.hide();
        }
        switch(errt){
            case 1: /** 设置失败*/
                toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:/** 闹铃设置失败*/
                toast(R.string.set_local_alarm_failed_tip);  
                break;
            case 3:/** 短信设置失败*/
                toast(R.string.set_local_sms_failed_tip);
                break;
            default:
                break;
        }       
        
    }

    /**
     * Inflates the stub only once, then clears the stub field, because a ViewStub cannot be
     * inflated a second time. mFailedLayout also serves as the retry button handled in onClick.
     */
    private void initFailedLayout() {
        if (mFailedLayout == null) {
            mFailedLayout = mFailedViewStub.inflate();
            mFailedLayout.setOnClickListener(this);
            mFailedViewStub = null;
        }
    }
    
    /**
     * Shows either the list or the failed view, never both; hiding before any failure just shows
     * the list.
     */
    private void showFailedLayout(boolean show) {
        if (show) {
            initFailedLayout();
            mListView.setVisibility(View.GONE);
            mFailedLayout.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            if (mFailedLayout != null) {
                mFailedLayout.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onDialogPlayStart(int dialogType) {
        // Dialog type 1 starting playback clears the adapter's play state and redraws the list.
        switch (dialogType) {
        case 1:
            if (mAdapter != null) {
                mAdapter.resetPlayState();
                mAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(boolean connectionError) {
        // The download error is reported on the UI thread: progress and state are cleared first,
        // then connectionError picks the message.
        final boolean isConnection = connectionError;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.setDownloadProgress(0, 0);
                    mAdapter.setDownloadState(0);
                }
                if(isConnection){
                    toast(R.string.system_busy,"ExclusiveMainPageFragment::7");
                }else{
                    toast(R.string.network_disable_please_check_it,"ExclusiveMainPageFragment::9");
                }
               
            }
        });
        
    }

    @Override
    public void onSdcardSpaceError() {
    	// SD-card space errors and invalid-card errors reset the row in the same way and differ
    	// only in the message.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mAdapter.setDownloadProgress(0,0);
				mAdapter.setDownloadState(0);
				toast(R.string.sd_no_storage_tips,"ExclusiveMainPageFragment::6");
			}
		});
        
    }
    @Override
    public void onSdcardInvalid() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mAdapter.setDownloadProgress(0,0);
				mAdapter.setDownloadState(0);
				toast(R.string.please_check_sd,"ExclusiveMainPageFragment::8");
			}
		});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back clears the notification flag; the event still goes on to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            uninitNotiPlayer();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int responseType, final boolean fromCache, ServerInfo info) {
        // Responses from cache are treated like failures in both branches. The first page comes
        // from CacheForEverHelper instead, and a cached more page is never merged. Type -1 is the
        // more-page request; 243 closes the wait dialog and handles the first page.
        switch(responseType){
            case -1:
                if(result != null && !fromCache){
                    onQueryMoreRingResult((QueryColumnResResult) result);
                }else{
                    onQueryMoreRingResult(null);
                }
                break;
        case 243:
            dismissWaitDialog();
            if(result != null && !fromCache){
                onQueryRingResult((QueryColumnResResult) result,false);
            }else{
                onQueryRingResult(null,false);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Builds the statistics location from the passed tag plus the column, so tag "home" and column
     * "Hot" give "home|Hot", and records the page-open statistic; it runs before the view is
     * built.
     */
    private void analyseColumn() {
        if (mColumn != null) {
            mLoc = mLoc + "|" + mColumn.name;
            mLocType = NewStat.LOCTYPE_COLUMN;
            mLocName = mColumn.name;
            mLocId = mColumn.id;
            analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_PROG, "1", 0, null);
        }
    }
    
    @Override
    public void onPlayIndexChanged(PlayListItem playItem, int playableType, int
    		playIndex, PlayableItem playableItem, boolean isLocPlayable) {
        // Keeps the playing ring, playable and index for notification replay and for
        // onActivityResult. Moving to a different index stops any download and resets the download
        // state.
        mCurPlayRingResItem = (RingResItem) playItem;
        mCurPlayItem = playableItem;
        mCurPlayIndex = playIndex;
        if (mAdapter != null) {
        	int preIndex = mAdapter.mPlayingIndex;
        	mAdapter.setPlayingIndex(mCurPlayIndex);
        	if (preIndex != mCurPlayIndex) {
        		stopDownload();
                mAdapter.setDownloadState(0);
        	}
        	mAdapter.playingItem = mCurPlayItem;
        }
        // The notification item is keyed by the column id and shown at once; the play statistic
        // uses code 2.
        mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationPlayItem(mColumn.id,
                    mCurPlayRingResItem.getId(), mCurPlayRingResItem.getTitle(),
                    mCurPlayRingResItem.mSinger, mCurPlayRingResItem);
        RingPlayAtNotificationManager.with(mActivity).showPlayItem(mCurNotificationRingItem);
        analyseRingOptStat(mCurPlayRingResItem, "2", mCurPlayIndex);
    }

    @Override
    public void onPlayerStop() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayerStart(int playableType) {
        // After 250 ms the row's download progress is cleared and the list redrawn; 250 ms later
        // the list position is reset. Removing pending reset messages first collapses quick
        // restarts into a single scroll.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                	mAdapter.setDownloadProgress(0, 0);
                    mAdapter.setDownloadState(0);
                    mAdapter.notifyDataSetChanged();
                    mHandler.removeMessages(MSG_WHAT_RESET_VIEW_POSITION);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_RESET_VIEW_POSITION, 250);
                }
            }
        }, 250);
    }

    @Override
    public void onPlayerError2(String error) {
        // Clearing playingItem removes the playing mark from every row.
        if (mAdapter != null) {
            mAdapter.playingItem = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean canPlayNext(int playableType) {
        // Auto-next is allowed only when an adapter exists, no download is running (state 1), and
        // an open detail page has not turned auto-next off.
        return mAdapter != null &&
                mAdapter.mDownloadState != 1 &&
                mSupportAutoNext;
    }

    @Override
    public void askIsContinuallyPlayAtPhoneNet() {
        AutoNextDialogHelper.showConfirmDialog(mActivity, mPlayController);
    }

}
