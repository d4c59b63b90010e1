package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.business.BusinessFactory;
import com.iflytek.business.contract.OptContracts;
import com.iflytek.business.contract.QueryOptContracts;
import com.iflytek.business.model.DataRequestHelper;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.dialog.BaseShareDialog;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.base.ActivityResultCallback;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.ShareCallback;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.login.contract.LoginContract;
import com.iflytek.ui.login.impl.InputCallerDialog;
import com.iflytek.ui.login.impl.PhoneLoginPresenter;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 带铃声业务（试听、设铃、登录）的页面实体：与 BaseBLIVFragment 对应，供以实体形式出现的页面使用。
 * 只处理本实体发起的播放：播放器当前项不是本实体的 mCurPlayItem 时，播放事件不回调。
 */
public abstract class BaseBLIViewEntity extends BaseViewEntity {

    public static final int REQUEST_CODE_LOGIN = 1;

    private static final String[] PLAYER_ACTIONS = {
            "com.iflytek.ringdiy.playstatechanged", "com.iflytek.ringdiy.playbackcomplete",
            "com.iflytek.ringdiy.playbackprepare", "com.iflytek.ringdiy.playbackerror"};

    protected PlayableItem mCurPlayItem;
    protected int mCurPlayCategory = -1;
    protected int mCurPlayIndex = -1;
    protected RingResItem mCurPlayRingResItem;
    protected RingResItem mSetColoRingInfo;
    protected int mCurSetColorringIndex;
    protected boolean mIsPlayingWhenPause;
    public boolean mRequestMoreIng;
    protected int mBLIType = -1;

    /** Command replayed by handleOtherCommand after the login that setColorRing asked for. */
    public static final int CMD_SET_COLORRING = 1;
    /** Request code of the ring detail page opened by gotoRingDetailActivity. */
    public static final int REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL = 101;

    /** The row state saved before a detail page opens, to mark the playing row again on return. */
    public static class PlayDetailData {

        public int mCurPlayCat;
        public int mCurPlayIndex;
        public BaseAdapter mCurPlayAdatper;
        public RingPlayAtNotificationManager.NotificationRingItem mPlayNotiItem;

        public PlayDetailData(int curPlayCat, int curPlayIndex, BaseAdapter curPlayAdapter,
                RingPlayAtNotificationManager.NotificationRingItem playNotiItem) {
            mCurPlayCat = curPlayCat;
            mCurPlayIndex = curPlayIndex;
            mCurPlayAdatper = curPlayAdapter;
            mPlayNotiItem = playNotiItem;
        }
    }

    /** The ring this entity shows in the play notification. */
    protected RingPlayAtNotificationManager.NotificationRingItem mCurNotificationRingItem;
    protected PlayDetailData mCurPlayDetailData;

    private OptContracts.OptPresenter mSetCRPresenter;
    /** Held here: DataRequestHelper keeps the listener of an operator query only weakly. */
    private QueryOptContracts.OptInfoListener mOptInfoListener;
    private final BroadcastReceiver mNotificationClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A tap on the notification's play button reaches the entity whose ring it shows.
            if (RingPlayNotificationReceiver.ACTION_PLAY_NOTIFICATION_CLICK.equals(intent.getAction())
                    && isTheCurNotifiRingItem()) {
                onClickNotificationPlay();
            }
        }
    };

    private BroadcastReceiver mPlayerReceiver;
    private final BroadcastReceiver mRingSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifySetColorRingAdapter();
        }
    };
    private long mLastErrToastTime;

    /** Now, as the "last refreshed" time that lists keep with their cached results: "MM-dd HH:mm". */
    public static String formatRefreshTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    public BaseBLIViewEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
        registerReceiver();
    }

    private void registerReceiver() {
        mActivity.registerReceiver(mRingSetReceiver, new IntentFilter(KuRingManagerService.ACTION_RING_SET_CHANGED));
        mPlayerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceivePlayerEvent(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : PLAYER_ACTIONS) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayerReceiver, filter);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mNotificationClickReceiver,
                new IntentFilter(RingPlayNotificationReceiver.ACTION_PLAY_NOTIFICATION_CLICK));
    }

    protected void unRegisterReceiver() {
        if (mPlayerReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerReceiver);
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mNotificationClickReceiver);
            mPlayerReceiver = null;
            mActivity.unregisterReceiver(mRingSetReceiver);
        }
    }

    public final PlayerService getPlayer() {
        return MyApplication.getInstance().getPlayerService();
    }

    /** The rings that can be set changed: lists showing set buttons refresh. */
    public void notifySetColorRingAdapter() {
    }

    protected void onPlayerStarted() {
    }

    protected void onPlayerStopped() {
    }

    /** Errors within 500 ms of the last shown one are not shown again. */
    protected void onPlayerError(String errorDesc) {
        long now = System.currentTimeMillis();
        if (now - mLastErrToastTime < 500) {
            return;
        }
        mLastErrToastTime = now;
        if (errorDesc != null) {
            toast(errorDesc);
        } else {
            toast(R.string.playback_error);
        }
    }

    /** A dialog started playing: this entity's playback stops. */
    public void onDialogPlayStart() {
        stopPlayer2();
    }

    /** The command to run once a login started with {@link #login(int)} succeeded. */
    protected void handleOtherCommand(int command) {
        if (command == CMD_SET_COLORRING && mSetColoRingInfo != null) {
            notifySetColorRingAdapter();
            orderColorRing();
        }
    }

    /** The notification's play button was tapped while it shows this entity's ring. */
    public void onClickNotificationPlay() {
    }

    public boolean isTheCurNotifiRingItem() {
        RingPlayAtNotificationManager.NotificationRingItem cur = RingPlayAtNotificationManager.getInstance().curRingItem;
        return cur != null && cur.isSameItem(mCurNotificationRingItem);
    }

    /** Leaving the page: if the notification shows this entity's ring, it is marked as left. */
    public void setPlayNotifiExitSecPgFlag() {
        if (isTheCurNotifiRingItem()) {
            RingPlayAtNotificationManager.getInstance().exitSecondPageFlag = true;
            mCurNotificationRingItem = null;
        }
    }

    /** The notification is dismissed only if it shows this entity's ring. */
    public void uninitPlayNotification() {
        if (isTheCurNotifiRingItem()) {
            RingPlayAtNotificationManager.dismiss();
        }
    }

    /**
     * If this entity's item was playing at pause and the player has since moved on or stopped,
     * onPlayerStopped lets the list clear its playing state. The flag is consumed on the first
     * resume.
     */
    protected void refreshPlayListIfNecessary() {
        if (mIsPlayingWhenPause) {
            mIsPlayingWhenPause = false;
            PlayerService player = getPlayer();
            if (player != null && mCurPlayItem != null && player.currentItem == mCurPlayItem) {
                return;
            }
            onPlayerStopped();
        }
    }

    /** The result the hosting page hands back to its caller; none by default. */
    public Intent getResultIntent() {
        return null;
    }

    /** A key the page may consume before the host handles it; none by default. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Drops a label being added; entities with labels override it. */
    protected void cancelAddLabel() {
    }

    /** A colour ring set through the old sync task succeeded (type "2": a DIY ring). */
    public void onSetColorringSuccess(S_task_syncResult result, RequestStat stat, String type) {
    }

    /** A DIY ring was ordered as colour ring. */
    public void onSetColorringOrderDiySuccess() {
    }

    /**
     * Sets {@code ring} as colour ring: logs in first if needed (handleOtherCommand resumes) and binds
     * a phone number if the user has none, then orders it through the presenter of the user's operator.
     */
    protected final void setColorRing(RingResItem ring, boolean isUserWork, int catPos) {
        if (ring == null) {
            return;
        }
        analyseRingOptStat(ring, ring.isNormalCR() ? "205" : "201", catPos);
        mCurSetColorringIndex = catPos;
        mSetColoRingInfo = ring;
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        if (config == null || !config.isLogin() || !config.hasCaller()) {
            login(CMD_SET_COLORRING);
            return;
        }
        orderColorRing();
    }

    private void orderColorRing() {
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        if (config == null || mSetColoRingInfo == null) {
            return;
        }
        if (!config.hasCaller()) {
            // A user logged in without a phone number binds one first; the bind resumes the order.
            LoginContract.LoginPresenter binder = new PhoneLoginPresenter(mActivity, new InputCallerDialog(mActivity, null),
                    new LoginContract.LoginListener() {
                        @Override
                        public void onLoginSuccess(int loginMode, String loginName) {
                            orderColorRing();
                        }

                        @Override
                        public void onLoginFailed(int loginMode, String reason) {
                        }
                    });
            binder.setLoginMode(2);
            binder.onRequestCode();
            return;
        }
        final String caller = config.getCaller();
        OptNodeV5 node = OptAndRingStatusManager.getInstance().getOptNode(caller);
        if (node != null) {
            startRingOpt(node, caller);
            return;
        }
        showWaitDialog(0, true, 319);
        DataRequestHelper.getInstance().requestOptInfo(caller, mOptInfoListener = new QueryOptContracts.OptInfoListener() {
            @Override
            public void onQueryOptInfoSuccess(OptNodeV5 optNode, String key) {
                dismissWaitDialog();
                startRingOpt(optNode, key);
            }

            @Override
            public void onQueryOptInfoFailed(boolean forUserStatus) {
                dismissWaitDialog();
                toast(R.string.player_controller_network_tip);
            }
        });
    }

    private void startRingOpt(OptNodeV5 node, String caller) {
        if (mSetCRPresenter == null || !mSetCRPresenter.isOptSupported(node.mOptType)) {
            mSetCRPresenter = BusinessFactory.createPresenter(mActivity, null, node.mOptType, false);
        }
        mSetCRPresenter.setStatInfo(getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(),
                mSetColoRingInfo.mSinger));
        mSetCRPresenter.startRingOpt(caller, mSetColoRingInfo, null, true);
    }

    /**
     * Gets {@code ring}'s file to set it locally: with external storage present, a file already
     * downloaded goes straight to {@link #onDownloadRingring(String)}; otherwise the download is
     * handed to {@link #startDownload()}, which the entity implements.
     */
    protected final void setLocalRing(String dymId, RingResItem ring) {
        if (ring == null || StringUtils.isBlank(ring.getTitle()) || StringUtils.isBlank(ring.getAudioUrl())) {
            return;
        }
        StoragePaths.getInstance();
        if (!StoragePaths.isExternalStorageAvailable()) {
            toast(R.string.sd_inexistence_tips);
            return;
        }
        mBLIType = -1;
        String path = getRingPath(ring, ring.getAudioUrl());
        if (path != null && new File(path).exists()) {
            onDownloadRingring(path);
        } else {
            startDownload();
        }
    }

    /**
     * Reads the phone's contacts (mobile numbers of 11 digits not starting with "0", named by their
     * contact) in the background and hands them, as the phone friends list (type "1", kept as "list_type_phonefds" in
     * FriendsListCache), to onGetContactsSuccess on the UI thread, under the wait dialog.
     */
    public void getContacts() {
        showWaitDialog(30000, true, GET_CONTACTS_DIALOGID);
        new com.iflytek.utility.ContactsFetcherHelper().startOnlyPhone(mContext,
                new com.iflytek.utility.ContactsFetcherHelper.OnFetchContactsListener() {
                    @Override
                    public void onFetcherContactsComplete(java.util.List<com.iflytek.utility.ContactInfo> list) {
                        final com.iflytek.http.protocol.querydymlist.WeiboFriends friends =
                                new com.iflytek.http.protocol.querydymlist.WeiboFriends("1");
                        if (list != null) {
                            for (com.iflytek.utility.ContactInfo info : list) {
                                String number = info.getUserNumber();
                                if (number != null && !number.startsWith("0") && number.length() == 11) {
                                    com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend f =
                                            new com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend();
                                    f.setAccount(number);
                                    f.setNickName(info.getContactName());
                                    friends.addFriends(f);
                                }
                            }
                        }
                        com.iflytek.cache.FriendsListCache.saveFriends("list_type_phonefds", friends);
                        mUIHandler.postEvent(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitDialog();
                                onGetContactsSuccess(friends);
                            }
                        });
                    }
                });
    }

    private static final int GET_CONTACTS_DIALOGID = 123;

    /** The phone's contacts read by getContacts; entities that list friends override it. */
    public void onGetContactsSuccess(com.iflytek.http.protocol.querydymlist.WeiboFriends friends) {
    }

    /** A Weibo account (tag "sina_weibo" / "tencent_weibo") was bound; entities that list its friends override it. */
    public void onWbBindSuccess(String tag) {
    }

    /** The user logged in with a Weibo account (tag as onWbBindSuccess). */
    public void onWbLoginSuccess(String tag) {
    }

    /** The "loading more" row under a list, and the listener its list pages with. */
    private View mLoadingLayout;
    private android.widget.ListView mLoadingListView;

    /** The list pages through listener when scrolled to its end; the loading row shows while a page is asked. */
    void initLoadingLayout(android.widget.ListView listView, com.iflytek.control.AutoLoadListener listener) {
        mLoadingListView = listView;
        if (listView != null) {
            listView.setOnScrollListener(listener);
            mLoadingLayout = android.view.LayoutInflater.from(mContext).inflate(R.layout.good_app_loading_footer, listView, false);
        }
    }

    void addLoadingLayout() {
        if (mLoadingListView != null && mLoadingLayout != null && mLoadingListView.getFooterViewsCount() == 0) {
            mLoadingListView.addFooterView(mLoadingLayout);
        }
    }

    void removeLoadingLayout() {
        if (mLoadingListView != null && mLoadingLayout != null) {
            mLoadingListView.removeFooterView(mLoadingLayout);
        }
    }

    /** Starts downloading the ring chosen for setLocalRing; entities that download override it. */
    protected void startDownload() {
    }

    /** The ring chosen for setLocalRing is on disk at {@code localPath}. */
    public void onDownloadRingring(String localPath) {
    }

    /** The share dialog of the ring; its result reaches {@code callback} (2 = shared). */
    protected void shareRingItem(RingResItem ring, StatInfo statInfo, final ShareCallback callback) {
        if (ring == null) {
            return;
        }
        BaseShareDialog.ShareListener listener = new BaseShareDialog.ShareListener() {
            @Override
            public void onShareSuccess(int shareType) {
                if (callback != null) {
                    callback.onCompleted(2);
                }
            }

            @Override
            public void onShareFailed(int shareType) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onShareCancel() {
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        };
        RingShareDialog dialog = new RingShareDialog(mActivity, listener, ring.getPicUrl());
        dialog.setShareInfo(ring.getId(), ring.mSinger, ring.getAudioUrl(), ring.getTitle(), ring.mRingResDesc);
        dialog.setAnalyseParam(statInfo);
        dialog.show();
    }

    /**
     * Opens the detail page of {@code item}. "is_play" tells it the ring is already playing when
     * the given row is the one this entity plays.
     */
    protected void gotoRingDetailActivity(RingResItem item, int pTag, int currentTag, boolean requestCommentFocus,
            String fromType, String fromActId, String fromActName, String fromPid, StatInfo statInfo) {
        if (mActivity == null || item == null) {
            return;
        }
        Intent intent = new Intent(mActivity, RingDetailActivity.class);
        intent.putExtra("workid", item.getId());
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_actid", fromActId);
        intent.putExtra("from_actname", fromActName);
        intent.putExtra("from_pid", fromPid);
        intent.putExtra("statinfo", statInfo);
        if (requestCommentFocus) {
            intent.putExtra("reqforcomment", true);
        }
        PlayerService player = getPlayer();
        if (player != null && mCurPlayCategory == pTag && mCurPlayIndex == currentTag
                && player.playerCore.getPlayState() == PlayState.PLAYING && player.currentItem != null
                && player.currentItem == mCurPlayItem) {
            intent.putExtra("is_play", true);
        }
        mActivity.startActivityForResult(intent, REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in,
                R.anim.push_right_out);
    }

    /** Reports {@code rptEvent} on {@code ring} at row {@code index}; nothing without a location. */
    protected void analyseRingOptStat(RingResItem ring, String rptEvent, int index) {
        if (ring == null || StringUtils.isBlank(mLoc)) {
            return;
        }
        RingResExt ext = new RingResExt();
        ext.ringname = ring.getTitle();
        ext.audiourl = ring.getAudioUrl();
        ext.singername = ring.mSinger;
        ext.desc = ring.mRingResDesc;
        StatHelper.getInstance().analyseOpt(mLoc, mLocId, mLocName, mLocType, ring.getId(), NewStat.OBJTYPE_RING,
                rptEvent, index, ext);
    }

    /** The statistics of a colour ring being set; null without a location. */
    protected StatInfo getSetColorringStatInfo(String workId, String ringName, String singerName) {
        if (StringUtils.isBlank(mLoc)) {
            return null;
        }
        StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, workId, NewStat.OBJTYPE_RING,
                mCurSetColorringIndex);
        RingResExt ext = new RingResExt();
        ext.ringname = ringName;
        ext.singername = singerName;
        statInfo.ext = ext;
        return statInfo;
    }

    private void onReceivePlayerEvent(Intent intent) {
        PlayerService player = getPlayer();
        String action = intent.getAction();
        if (player == null || action == null || mCurPlayItem == null || player.currentItem != mCurPlayItem) {
            return;
        }
        if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
            PlayState state = player.playerCore.getPlayState();
            if (state == null) {
                onPlayerStopped();
            } else if (state == PlayState.PLAYING) {
                onPlayerStarted();
            }
        } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
            onPlayerStopped();
        } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
            onPlayerStarted();
        } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
            onPlayerError(intent.getStringExtra("playerrordesc"));
            mCurPlayItem = null;
        }
    }

    /**
     * Plays {@code ring} at row {@code index} of list {@code category}, or stops it if it is the
     * item playing. Returns 1 when playback started, 0 when it stopped, -1 when nothing can play.
     */
    protected int playOrStop(RingResItem ring, int category, int index) {
        PlayerService player = getPlayer();
        if (ring == null || player == null) {
            return -1;
        }
        PlayState state = player.playerCore.getPlayState();
        if (mCurPlayItem != null && player.currentItem == mCurPlayItem && mCurPlayCategory == category
                && mCurPlayIndex == index && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
            player.stop();
            onPlayerStopped();
            return 0;
        }
        PlayableItem item = createPlayableItemByRingItem(ring, formatPlayCacheFileByRingItem(ring));
        if (item == null) {
            player.stop();
            onPlayerStopped();
            return -1;
        }
        mCurPlayIndex = index;
        mCurPlayCategory = category;
        mCurPlayRingResItem = ring;
        mCurPlayItem = item;
        player.play(item);
        return 1;
    }

    protected int playOrStop(Object obj, int index) {
        return playOrStop(obj, -1, index);
    }

    /**
     * Plays the row's object, or stops it if it is the item playing, through the hooks below: a
     * cached file of it (formatAudioCacheFileName) plays from disk, else createPlayableItem makes
     * the item. Returns 1 when playback started, 0 when it stopped, -1 when nothing can play.
     */
    protected int playOrStop(Object obj, int category, int index) {
        PlayerService player = getPlayer();
        if (obj == null || player == null) {
            return -1;
        }
        PlayState state = player.playerCore.getPlayState();
        if (isTheSamePlayableItem(player.currentItem, mCurPlayItem, category, index)
                && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
            player.stop();
            onPlayerStopped();
            return 0;
        }
        String path = formatAudioCacheFileName(obj);
        PlayableItem item = path != null && new File(path).length() > 0 ? new LocalMusicItem(path)
                : createPlayableItem(obj, path);
        if (item == null) {
            player.stop();
            onPlayerStopped();
            return -1;
        }
        mCurPlayIndex = index;
        mCurPlayCategory = category;
        if (obj instanceof RingResItem) {
            mCurPlayRingResItem = (RingResItem) obj;
        }
        mCurPlayItem = item;
        player.play(item);
        return 1;
    }

    /** The listening cache file of a row's object; a ring's by default, null for other objects. */
    protected String formatAudioCacheFileName(Object obj) {
        return obj instanceof RingResItem ? formatPlayCacheFileByRingItem((RingResItem) obj) : null;
    }

    /** The item that plays a row's object (streamed into cacheFile); a ring's by default. */
    protected PlayableItem createPlayableItem(Object obj, String cacheFile) {
        return obj instanceof RingResItem ? createPlayableItemByRingItem((RingResItem) obj, cacheFile) : null;
    }

    /** Whether the player's item is the one this entity started for that row. */
    protected boolean isTheSamePlayableItem(PlayableItem playing, PlayableItem item, int category, int index) {
        return playing != null && playing == item && category == mCurPlayCategory && index == mCurPlayIndex;
    }

    /** Stops the player if it plays what this entity started. */
    protected final void stopPlayer() {
        PlayerService player = getPlayer();
        if (player != null && mCurPlayItem != null && player.currentItem == mCurPlayItem) {
            player.stop();
        }
    }

    protected void stopPlayer2() {
        stopPlayer();
    }

    /** Stops the player whatever it plays. */
    protected final void stopPlayerForce() {
        PlayerService player = getPlayer();
        if (player != null) {
            player.stop();
        }
    }

    /** A local file when the ring was downloaded, else the URL (AAC first) streamed into the cache. */
    protected final PlayableItem createPlayableItemByRingItem(RingResItem ring, String cacheFilePath) {
        String url = StringUtils.isBlank(ring.getAACUrl()) ? ring.getAudioUrl() : ring.getAACUrl();
        for (String candidate : new String[]{ring.getAudioUrl(), ring.getAACUrl()}) {
            if (StringUtils.isNotBlank(candidate)) {
                String path = getRingPath(ring, candidate);
                if (path != null && new File(path).exists()) {
                    return new LocalMusicItem(path);
                }
            }
        }
        if (StringUtils.isBlank(url)) {
            return null;
        }
        NetUrlItem item = new NetUrlItem(FreeFlowHelper.replaceHost(mActivity, url));
        item.setCacheFilePath(cacheFilePath);
        if (url.equals(ring.getAACUrl())) {
            item.codec = 4;
        }
        return item;
    }

    /** The listening cache file of the ring; "" for none. */
    protected final String formatPlayCacheFileByRingItem(RingResItem ring) {
        if (ring == null) {
            return "";
        }
        StoragePaths.getInstance();
        String aac = ring.getAACUrl();
        if (StringUtils.isBlank(aac)) {
            return StoragePaths.getAudioCachePath(ring.getAudioUrl(), "");
        }
        String aacPath = StoragePaths.getAudioCachePath(aac, "");
        String mp3Path = StoragePaths.getAudioCachePath(ring.getAudioUrl(), "");
        return !new File(aacPath).exists() && new File(mp3Path).exists() ? mp3Path : aacPath;
    }

    /** The URL to download: the AAC one unless only the other has a copy on disk. */
    protected final String getDownloadUrl(RingResItem ring) {
        if (ring == null) {
            return null;
        }
        String audioUrl = ring.getAudioUrl();
        String aac = ring.getAACUrl();
        if (StringUtils.isBlank(aac)) {
            return audioUrl;
        }
        StoragePaths.getInstance();
        boolean aacOnDisk = new File(StoragePaths.getAudioCachePath(aac, "")).exists()
                || new File(getRingPath(ring, aac)).exists();
        boolean mp3OnDisk = new File(StoragePaths.getAudioCachePath(audioUrl, "")).exists()
                || new File(getRingPath(ring, audioUrl)).exists();
        return mp3OnDisk && !aacOnDisk ? audioUrl : aac;
    }

    protected final String getRingPath(RingResItem ring, String audioUrl) {
        String name = getRingTitle(ring, audioUrl);
        if (name == null) {
            return null;
        }
        StoragePaths.getInstance();
        return StoragePaths.getRingDir() + name;
    }

    protected final String getRingTitle(RingResItem ring, String audioUrl) {
        return StoragePaths.buildCacheFileName(ring.getTitle(), ring.mSinger,
                MyApplication.getInstance().getString(R.string.app_name), audioUrl);
    }

    /** Opens the login page unless logged in; {@link #handleOtherCommand(int)} runs the command after. */
    protected void login(final int commandType) {
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        if (config != null && config.isLogin()) {
            handleOtherCommand(commandType);
            return;
        }
        mBLIType = commandType;
        Intent intent = new Intent(mActivity, LoginAndBindActivity.class);
        intent.putExtra("login_bind_type", 0);
        intent.putExtra("tag_loc", mLoc);
        mActivity.startActivityForResult(intent, REQUEST_CODE_LOGIN, new ActivityResultCallback() {
            @Override
            public void execute(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    handleOtherCommand(commandType);
                }
            }
        });
    }

    public void authorizeQQ() {
        if (mAuthorizeManager != null) {
            mAuthorizeManager.authorizeQQ(mActivity, null);
        }
    }

    public void authorizeTencentWeibo() {
        if (mAuthorizeManager != null) {
            mAuthorizeManager.authorizeTencentWeibo(mActivity, null);
        }
    }

    public void authorizeSinaWeibo() {
        if (mAuthorizeManager != null) {
            mAuthorizeManager.authorizeSinaWeibo(mActivity, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPlayListIfNecessary();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerService player = getPlayer();
        mIsPlayingWhenPause = player != null && mCurPlayItem != null && player.currentItem == mCurPlayItem;
    }

    @Override
    public void onDestroy() {
        unRegisterReceiver();
        stopPlayer2();
        super.onDestroy();
    }
}
