package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.LikeRingResultDialog;
import com.iflytek.control.dialog.BaseShareDialog;
import com.iflytek.control.dialog.CouponShareDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.HttpManager;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultListener;
import com.iflytek.http.protocol.QueryHelper;
import com.iflytek.http.protocol.RandomCodeRequest;
import com.iflytek.http.protocol.addalbumcomment.AddAlbumCommentProtocol;
import com.iflytek.http.protocol.addcommentv5.AddCommentv5Result;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryalbum.QueryAlbumRequest;
import com.iflytek.http.protocol.queryalbum.QueryAlbumResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.QueryAlbumCommentProtocol;
import com.iflytek.http.protocol.queryalbumcomment.QueryAlbumCommentResult;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResRequest;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.http.protocol.sharealbum.ShareAlbumRequest;
import com.iflytek.player.PlayListItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.VideoPlayer;
import com.iflytek.player.VideoPlayer.VideoPlayState;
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
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.PlayVideoActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.fragment.adapter.AlbumRingAdapter;
import com.iflytek.ui.fragment.recommend.RecommendHelper;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.FileSaveHelper;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.helper.MemberHelper;
import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.helper.ShareHelper;
import com.iflytek.ui.helper.ShareUrlHelper;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LinkMovementHelper;
import com.iflytek.utility.LinkSpan;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.NetworkUtils;
import com.iflytek.utility.NetworkTypes;
import com.iflytek.utility.SettingsHelper;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.ViewUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 酷铃详情，包含图集，和视频
 */
@SuppressLint("InflateParams")
public class KuRingDetailFragment extends BaseBLIVFragment implements SurfaceHolder.Callback, View.OnClickListener,
        AbsListView.OnScrollListener, SeekBar.OnSeekBarChangeListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        KuRingCommentView.KuRingCommentListener, SetRingtoneSuccessDialog.DialogPlayListener,
        MusicDownloadTask.MusicDownloadListener, BaseResultListener.ProtocolResponseListener,
        VideoPlayer.PlayerCallback, AutoNextListener, AlbumRingAdapter.AlbumActionListener,
        HttpRequestQueue.HttpRequestListener {

    /**
     * Request id put on next-page comment requests so onVolleyResponse and onTickTimeout can tell
     * them apart from the first-page comment request, which is handled under type 180.
     */
    private static final int REQUESTID_QUERY_MORE_COMMENT = 1000;

    /**
     * Bundle keys read in createView: either TAG_KURING_ALBUM or both TAG_KURING_RES_ID and
     * TAG_KURING_RES_TYPE must be present, otherwise the host activity is finished.
     */
    public static final String TAG_KURING_ALBUM = "kuring_album";
    public static final String TAG_FROM_PID = "from_pid";
    public static final String TAG_FROM_PNAME = "from_pname";
    public static final String TAG_KURING_RES_ID = "kuring_res_id";
    public static final String TAG_KURING_RES_TYPE = "kuring_res_type";
    public static final String TAG_CLICK_PLAY = "click_play";
    public static final String TAG_KURING_REQUEST_URL = "kuring_request_url";//酷铃请求来源
    public static final String TAG_KURING_ALBUM_FRONT_COVER = "kuring_album_front_cover";

    /**
     * Codes handled by handleMessage on the base class's mHandler; RESET_REFRESH_VIEW only ends
     * the pull-to-refresh spinner, and MSG_WHAT_RESET_VIEW_POSITION is posted 500 ms after a ring
     * starts playing.
     */
    private static final int MSG_WHAT_RESET_VIEW_POSITION = 100002;
    public static final int LOAD_ALBUM_CACHE_COMPLETE = 100001;
    public static final int INIT_PLAYER_COMPLETE = 100003;
    public static final int RESET_REFRESH_VIEW = 100004;

    /**
     * Timer id for the 60000 ms video prepare timeout; onTickTimeout stops the player and shows
     * the play button when it fires, and every successful start or pause path stops it first.
     */
    private static final int TIMEOUT_CODE_PLAYVIDEO = 1001;

    /**
     * Timer id for hiding the video controls 5000 ms after playback starts or the surface is
     * tapped; it is stopped before each restart so only the latest 5 s window counts.
     */
    private static final int DELAY_TIME_HIDE_PLAYCONTROL = 1002;

    /**
     * AnimHandler message that unlocks the orientation for video albums through
     * changeScreenConfig; it is posted one second after an album result and removed whenever the
     * page forces portrait.
     */
    public static final int FROM_TYPE_MSG = 2;

    /**
     * With 5, onProgress pushes the download size to the adapter on callbacks 1, 6, 11 and so on,
     * because mProgressTick cycles 0 to 4 and only 0 updates the view.
     */
    public static final int PROGRESS_STEP = 5;// 每隔多少次回调更新一次进度

    /**
     * The first four drawables are loaded in initRes; comment_divider and transparent_background
     * are loaded on first use.
     */
    private Drawable btn_exit_fullscreen;
    private Drawable btn_kuring_detail_full_screen;
    private Drawable comment_divider;
    private Drawable kuring_detail_video_play_pause;
    private Drawable kuring_detail_video_play_start;
    private Drawable transparent_background;

    private View mRootView;
    private String mAlbumCoverUrl;
    private AlwaysMarqueeTextView mSubTitleTv;
    private TextView mSubDescTv;
    private TextView mContentTv;
    private TextView mBackAppTv;
    private View mBackAppLayout;
    private View mWifiTip;

    /**
     * Defaults only until createView reads the arguments; a missing key turns these into null,
     * which the code tolerates by comparing with "7".equals(mFromPid).
     */
    private String mFromPid = "1";
    private String mFromPName = "推荐TAB";
    /**
     * When true, startPlay auto-plays a video URL even if it was played before; a non-wifi network
     * still blocks auto-play.
     */
    private boolean mClickTabPlayBtn = false;
    /**
     * Reset to true in onResume and set false when the user opens a ring's comment page, so
     * canPlayNext stops auto-advance while the user is away.
     */
    private boolean mSupportAutoNext = true;

    /**
     * Set when startPlay runs before the surface exists; surfaceCreated clears it and calls
     * startPlay again.
     */
    private boolean mPlayAuto = false;
    /**
     * URL loaded into the current VideoPlayer; initPlayer compares against it and keeps the
     * existing player when a refresh returns the same URL.
     */
    private String mVideoPlayUrl;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Last known duration in ms, refreshed by the progress handler; onCompletion and
     * onStopTrackingTouch use it to show remaining time.
     */
    private int mDuration;
    /**
     * Seek target in ms computed in onProgressChanged and applied only when the user releases the
     * seek bar.
     */
    private int mProgress;
    private boolean mSurfaceCreated = false;

    /**
     * Portrait size of the video area: width is the screen width and height is width * 5 / 9, e.g.
     * 1080 px wide gives 600 px; onConfigurationChanged restores these after landscape.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Holds the fragment weakly, so delayed wifi-tip and orientation messages do not keep a
     * destroyed fragment alive.
     */
    private AnimHandler mAnimHandler = new AnimHandler(this);
    /**
     * A cancelled java.util.Timer cannot schedule again, which is why initPlayer cancels both and
     * builds fresh ones before scheduling the one-second progress task.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = new MyTimerTask();
    private boolean mIsFullScreen = false;
    private TextView mTitleTv;
    /**
     * Counter behind the PROGRESS_STEP throttle; startDownload resets it to 0 so the first
     * progress callback of a download updates the view.
     */
    private int mProgressTick = 0;
    /**
     * Value of the "from" argument; a case-insensitive match on "QQ" or "wx" shows the
     * back-to-caller bar and picks the return action in onClick.
     */
    private String mWebFrom;
    /**
     * True when the album reported zero or fewer comments; the comment handlers then overwrite
     * mCommentTimes with the loaded comment count so the label is not stuck at 0.
     */
    private boolean mNoCommentTimes = false;
    private KuRingDetailRequestHttpListener mHttpListener = new KuRingDetailRequestHttpListener();
    private KuRingCommentView mCommentView;
    /**
     * Like state of mPendingEnjoyItem before enjoyRing toggles it; likeRingOK hands it to
     * LikeStateHelper as the previous state.
     */
    private boolean mIsRingEnjoy = false;// 当前喜欢状态
    /**
     * Guard that makes analyseDetailEvt report its stat and append the album name to mLoc once,
     * even though it runs after every album result.
     */
    private boolean mHasAnalyse = false;
    /**
     * Passed to QueryAlbumRequest; when it is non-empty, pull-down refresh skips the separate
     * first-page comment request.
     */
    private String mRequestForMsgUrl;

    /**
     * 视频专辑播放时保持屏幕常亮
     */
    private PowerManager mPowerManager;
    /**
     * Screen-bright lock held while a video album page is resumed; forbidAutoLock replaces it and
     * releaseWakeLock drops it in onPause.
     */
    private WakeLock mWakeLock;

    /**
     * 屏幕亮灭状态监听广播接受者
     */
    private ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
    private NetWorkChangeReceiver mNetWorkChangeReceiver = new NetWorkChangeReceiver();
    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
     * once; this flag makes the receiver ignore that first delivery and react only to later
     * changes.
     */
    private boolean mFirstReg = true;

    /**
     * Listens in-process for "start_playring_at_notificaiton", sent when ring playback starts from
     * the notification, and pauses a playing video so both do not sound together.
     */
    private BroadcastReceiver mPlayNotifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();
            if ("start_playring_at_notificaiton".equals(action)) {
                if (mVideoPlayer != null) {
                    if (mVideoPlayer.state == VideoPlayState.PLAYING) {
                        mVideoPlayer.pause();
                        playBtnPause();
                    }
                }
            }
        }
    };

    /**
     * 根据播放进度刷新剩余时间和进度条
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mVideoPlayer != null && mVideoPlayer.isPlaying() && mTimeTv != null) {
                int position = mVideoPlayer.getCurrentPosition();
                int duration = mVideoPlayer.getDuration();
                mTimeTv.setText(PlayVideoActivity.formatTime(duration - position));
                if (duration > 0) {
                    long pos = position * mProgressBar.getMax() / duration;
                    mProgressBar.setProgress((int) pos);
                    mDuration = duration;
                }
            }
        }
    };

    /**
     * 视频专辑播放时保持屏幕常亮
     */
    private void forbidAutoLock() {
        // Releases any earlier lock first so at most one is held; the lock is not reference
        // counted, so the single release in releaseWakeLock frees it however often acquire ran,
        // and ON_AFTER_RELEASE keeps the screen lit briefly after release.
        if (mActivity != null) {
            releaseWakeLock();
            mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "CreateAcitivty");
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
    }

    /**
     * 释放屏幕常亮锁
     */
    private void releaseWakeLock() {
        // Clearing both fields lets forbidAutoLock and onPause call this repeatedly without
        // releasing the same lock twice.
        if (mWakeLock != null) {
            mWakeLock.release();
            mPowerManager = null;
            mWakeLock = null;
        }
    }

    /**
     * Registered on the activity in onCreate; the first broadcast it receives is skipped through
     * mFirstReg.
     */
    private void registerNetworkReceiver() {
        IntentFilter networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mNetWorkChangeReceiver, networkIntentFilter);
    }

    /**
     * Nulling the field makes a second call a no-op, since unregistering a receiver that is no
     * longer registered throws IllegalArgumentException.
     */
    private void unRegisterNetworkReceiver() {
        if (mNetWorkChangeReceiver != null) {
            mActivity.unregisterReceiver(mNetWorkChangeReceiver);
            mNetWorkChangeReceiver = null;
        }
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app process.
     */
    private void registerPlayNotifiReceiver() {
        IntentFilter intentFilter = new IntentFilter("start_playring_at_notificaiton");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayNotifiReceiver, intentFilter);
    }

    /**
     * Same null-after-unregister rule as unRegisterNetworkReceiver, so repeated calls from
     * teardown are harmless.
     */
    private void unRegisterPlayNotifiReceiver() {
        if (mPlayNotifiReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayNotifiReceiver);
            mPlayNotifiReceiver = null;
        }
    }

    /**
     * Activity销毁时，取消注册
     */
    private void stopScreenStateUpdate() {
        // Called from onDestroy; nulling the receiver keeps a repeat call from unregistering it
        // twice.
        if (mScreenReceiver != null) {
            mActivity.unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    /**
     * SCREEN_ON and SCREEN_OFF can only be received by a receiver registered in code, which is why
     * this one is registered at runtime in onCreate.
     */
    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mActivity.registerReceiver(mScreenReceiver, filter);
    }

    /**
     * 亮屏时触发相关操作方法
     */
    private void onScreenOn() {
    }

    /**
     * 息屏时暂停视频播放
     */
    private void onScreenOff() {
        // Only a playing video is paused; the 60 s prepare timeout is also stopped so it cannot
        // later stop a player the user merely paused.
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
            playBtnPause();
            stopTimer(TIMEOUT_CODE_PLAYVIDEO);
        }
    }

    /**
     * mPlayVideoLayout, mPlayBtn and mNetWorkErrorTip are all set together in inflateSurfaceView,
     * so checking one of them is enough before touching all three.
     */
    private void playBtnPause() {
        if (mPlayVideoLayout != null) {
            mPlayBtn.setImageDrawable(kuring_detail_video_play_start);
            mPlayVideoLayout.setVisibility(View.VISIBLE);
            mNetWorkErrorTip.setVisibility(View.GONE);
        }
    }

    /**
     * 屏幕亮灭状态监听广播接受者
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the broadcast action; any action other than screen on or off is ignored.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onScreenOff();
            }
        }
    }

    /**
     * Reacts to network changes only while a video player exists, toasting the new network kind
     * and stopping a prepare that cannot finish without a network.
     */
    private class NetWorkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mFirstReg) {
                mFirstReg = false;
                return;
            }
            // Picture albums never create mVideoPlayer, so they get no network toasts from here.
            if (mVideoPlayer != null) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                State wifi = wifiInfo != null ? wifiInfo.getState() : null;
                State gprs = mobileInfo != null ? mobileInfo.getState() : null;
                // Comparing with the last seen wifi and mobile states means repeated broadcasts
                // with unchanged states show no toast; both fields start null, so the first real
                // delivery always counts as a change.
                if (wifi != mWifiState || gprs != mMobileState) {
                    mWifiState = wifi;
                    mMobileState = gprs;
                    // Wifi down and mobile up gives the mobile-network toast; both down gives the
                    // no-network toast and, if the video is still preparing, stops it and shows
                    // the play button with the network error tip; wifi up gives the wifi toast.
                    if (wifi != null && gprs != null && State.CONNECTED != wifi && State.CONNECTED == gprs) {
                        toast(R.string.cur_network_mobile_net);
                    } else if (wifi != null && gprs != null && State.CONNECTED != wifi && State.CONNECTED != gprs) {
                        toast(R.string.cur_network_no_net);
                        if (mVideoPlayer.state == VideoPlayState.PREPARING) {
                            mVideoPlayer.stop();
                            if (mPlayVideoLayout != null) {
                                mLoadingView.setVisibility(View.GONE);
                                mPlayBtn.setImageDrawable(kuring_detail_video_play_start);
                                mPlayVideoLayout.setVisibility(View.VISIBLE);
                                mNetWorkErrorTip.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (wifi != null && State.CONNECTED == wifi) {
                        toast(R.string.cur_network_wifi);
                    }
                }
            }
        }
    }

    /**
     * Runs each second on the Timer thread and only posts to mHandleProgress; it skips posting
     * while the seek bar is pressed so the user's drag is not overwritten.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mVideoPlayer != null && mVideoPlayer.isPlaying() && mProgressBar != null && !mProgressBar.isPressed()) {
                mHandleProgress.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Last connectivity states seen by NetWorkChangeReceiver, kept to suppress duplicate toasts.
     */
    private State mWifiState;
    private State mMobileState;

    /**
     * Comes from the arguments and is replaced by the cached or network album; the adapter,
     * player, share and stat code all read it, so most methods check it for null first.
     */
    private AlbumItem mAlbumItem;

    private TextView mTimeTv;
    private SimpleDraweeView mPicIv;
    /**
     * Album number taken from mAlbumItem, or from the resource id when the resource type is "3";
     * while it is empty nothing is loaded and refresh just ends the spinner.
     */
    private String mAlbumID;
    private String mResId;
    private String mResType;
    /**
     * Latest full album result, from cache or network; while non-null the page has content, so
     * requestInfoFailed keeps the failure view hidden and errors only toast.
     */
    private QueryAlbumResult mAlbumResult;
    /**
     * Accumulated comment pages; the adapter is created over this object's mCommentList, and
     * LoadAlbumTask swaps in the cached result only when that result is non-empty.
     */
    private QueryAlbumCommentResult mCommentResult = new QueryAlbumCommentResult();
    private View mLoadingView;

    private AlbumRingAdapter mRingAdapter;

    private PullToRefreshListView mRingListView;
    private View mHeaderLayout;
    private View mPlayVideoBtn;

    private View mVideoPicLayout;
    private SimpleDraweeView mVideoPicIv;
    private View mShareBtn;

    private ImageView mBackIV;
    private View mReqFailedView;
    private View mReqFailedImageIv;
    private ViewStub mReqFailedViewStub;
    private View mNetWorkErrorTip;

    private SurfaceView mSurfaceView;
    private ImageView mFullScreenBtn;

    private View mVideoControlView;
    private ImageView mPlayBtn;
    private SeekBar mProgressBar;

    private VideoPlayer mVideoPlayer;

    private View mPlayVideoLayout;
    private View mTopLayout;
    private String mObjType;
    private View mHeaderBottomLine;
    private ShareHelper mShareHelper;

    /**
     * Created on the first ring tap and bound to mAlbumItem.mRingList; syncContinuallyPlayState
     * compares its playList with the current list to decide whether the playing mark is still
     * valid.
     */
    private PlayerController2 mPlayerController;

    /**
     * The one in-flight RandomCodeRequest (album for message or more rings); cancelRequest cancels
     * it and requestMoreAlbumRing cancels it before starting another.
     */
    private RandomCodeRequest mRequestHandler;
    /**
     * Handles of the QueryHelper album and comment requests, kept so onDestroy can cancel them.
     */
    private QueryHelper requestAlbumHandler;
    private QueryHelper requestCommentHandler;

    /**
     * 请求评论正在进行
     */
    private boolean mRequestComment = false;
    /**
     * True when the first comment page was requested from a pull-up rather than a pull-down, so
     * its failure or timeout shows a toast and is counted as a page failure.
     */
    private boolean mPullUpRequestFirstPageComment = false;

    /**
     * Loads the play, pause and full-screen drawables once so the player buttons can swap images
     * without repeated resource lookups.
     */
    private void initRes() {
        kuring_detail_video_play_start = getResources().getDrawable(R.drawable.kuring_detail_video_play_start);
        kuring_detail_video_play_pause = getResources().getDrawable(R.drawable.kuring_detail_video_play_pause);
        btn_exit_fullscreen = getResources().getDrawable(R.drawable.btn_exit_fullscreen);
        btn_kuring_detail_full_screen = getResources().getDrawable(R.drawable.btn_kuring_detail_full_screen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
        startScreenBroadcastReceiver();
        registerNetworkReceiver();
        registerPlayNotifiReceiver();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.kuring_detail_layout, container, false);
        mBackAppTv = (TextView) mRootView.findViewById(R.id.back_to_app_tv);
        mBackAppLayout = mRootView.findViewById(R.id.back_to_app);
        mBackAppLayout.setOnClickListener(this);
        mWifiTip = mRootView.findViewById(R.id.toast_text);
        mBackIV = (ImageView) mRootView.findViewById(R.id.mp_back);
        mBackIV.setOnClickListener(this);
        mShareBtn = mRootView.findViewById(R.id.share_btn);
        mShareBtn.setOnClickListener(this);
        mTitleTv = (TextView) mRootView.findViewById(R.id.title);
        mSubTitleTv = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.sub_title);
        mCommentView = (KuRingCommentView) mRootView.findViewById(R.id.comment_view);
        mCommentView.setEditable(false);
        mCommentView.setListener(this);
        mCommentView.setType("comment_type_ring");
        mCommentView.setHint("添加评论...");
        mRingListView = (PullToRefreshListView) mRootView.findViewById(R.id.list_view);
        // Only records a "back_top" event when the list's back-to-top control is tapped.
        mRingListView.setClickBackTopListener(new PullToRefreshListView.c() {

            @Override
            public void onClickBackTop() {
                EventStatUtils.onEvent(mActivity, "back_top");
            }
        });
        mReqFailedViewStub = (ViewStub) mRootView.findViewById(R.id.network_error_view_stub);
        // Pull header height of 50 dp, e.g. 150 px at density 3.0.
        int headerSize = DensityUtils.dp2px(50f, mActivity);
        mRingListView.setHeaderDefaultSize(headerSize);
        mRingListView.setOnScrollListener(this);
        mTopLayout = mRootView.findViewById(R.id.top_layout);
        initHeaderView(inflater);
        mRingListView.getRefreshableView().addHeaderView(mHeaderLayout);
        mRingListView.setOnRefreshListener(this);

        // Without arguments the page has nothing to show, so the host activity is finished right
        // away.
        Bundle arguments = getArguments();
        if (arguments == null) {
            mActivity.finish();
            return mRootView;
        }
        // An empty "from" hides the back-to-caller bar; "QQ" or "wx", in any case, show it with
        // the matching label; any other value leaves the layout's own visibility.
        mWebFrom = arguments.getString("from");
        if (StringUtils.isEmpty(mWebFrom)) {
            mBackAppLayout.setVisibility(View.GONE);
        } else {
            if (mWebFrom.equalsIgnoreCase("QQ")) {
                mBackAppLayout.setVisibility(View.VISIBLE);
                mBackAppTv.setText("返回QQ");
            } else if (mWebFrom.equalsIgnoreCase("wx")) {
                mBackAppLayout.setVisibility(View.VISIBLE);
                mBackAppTv.setText("返回微信");
            }
        }
        mClickTabPlayBtn = arguments.getBoolean(TAG_CLICK_PLAY);
        mAlbumItem = (AlbumItem) arguments.getSerializable(TAG_KURING_ALBUM);
        // Without an album object the page needs both a resource id and a type, which
        // startLoadNetData later turns into mAlbumID; either being empty finishes the activity.
        if (mAlbumItem == null) {
            mResId = arguments.getString(TAG_KURING_RES_ID);
            mResType = arguments.getString(TAG_KURING_RES_TYPE);
            if (StringUtils.isEmpty(mResId) || StringUtils.isEmpty(mResType)) {
                mActivity.finish();
                return mRootView;
            }
        }
        mFromPid = arguments.getString(TAG_FROM_PID);
        mFromPName = arguments.getString(TAG_FROM_PNAME);
        mRequestForMsgUrl = arguments.getString(TAG_KURING_REQUEST_URL);

        // Optional cover URL that overrides mAlbumItem.mImgUrl for both the picture and the video
        // cover.
        mAlbumCoverUrl = arguments.getString(TAG_KURING_ALBUM_FRONT_COVER);

        mLoc = arguments.getString("tag_loc");
        return mRootView;
    }

    /**
     * Sizes the video/picture area to width * 5 / 9 of the screen, e.g. 720 px gives 400 px, and
     * keeps the result in mVideoWidth and mVideoHeight for leaving landscape.
     */
    private void initHeaderView(LayoutInflater inflater) {
        mHeaderLayout = inflater.inflate(R.layout.kuring_detail_header, null);
        mVideoPicLayout = mHeaderLayout.findViewById(R.id.video_pic_layout);
        mPicIv = (SimpleDraweeView) mHeaderLayout.findViewById(R.id.pic);
        mContentTv = (TextView) mHeaderLayout.findViewById(R.id.desc);
        mSubDescTv = (TextView) mHeaderLayout.findViewById(R.id.sub_desc);
        mHeaderBottomLine = mHeaderLayout.findViewById(R.id.bottom_line);
        mVideoWidth = ScreenUtils.getScreenWidth(mActivity);
        LayoutParams rlp = mVideoPicLayout.getLayoutParams();
        mVideoHeight = (mVideoWidth * 5) / 9;
        rlp.height = mVideoHeight;
        mVideoPicLayout.setLayoutParams(rlp);
    }

    /**
     * Inflates the failure stub on first use and then drops the stub reference, since a ViewStub
     * can be inflated only once; showing the failure view hides the comment bar and list, and
     * hiding it shows them again.
     */
    private void setFailedImageVisibility(boolean visibility, boolean showNetErrorTip) {
        if (visibility) {
            if (mReqFailedView == null) {
                mReqFailedView = mReqFailedViewStub.inflate();
                mReqFailedImageIv = mReqFailedView.findViewById(R.id.empty_image);
                mReqFailedView.setOnClickListener(this);
                mReqFailedViewStub = null;
            }
            mReqFailedImageIv.setVisibility(View.VISIBLE);
            mReqFailedView.setVisibility(View.VISIBLE);
            mCommentView.setVisibility(View.GONE);
            mRingListView.setVisibility(View.GONE);
        } else {
            if (mReqFailedView != null) {
                mReqFailedView.setVisibility(View.GONE);
            }
            mCommentView.setVisibility(View.VISIBLE);
            mRingListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills title, subtitle and description from mAlbumItem, hiding each empty one; a picture
     * album loads its cover, while a video album inflates the surface and builds a player, showing
     * controls only when initPlayer made a new one.
     */
    private void initViewData() {
        String title = null;
        String subTitle = null;
        String desc = null;
        if (mAlbumItem != null) {
            title = mAlbumItem.mAlbumName;
            desc = mAlbumItem.mAlbumDesc;
            subTitle = mAlbumItem.mContent;
            if (mAlbumItem.isPicAlbum()) {
                // The argument cover URL wins; mImgUrl is used only when that is empty.
                String imageUrl = mAlbumCoverUrl;
                if (StringUtils.isEmpty(imageUrl)) {
                    imageUrl = mAlbumItem.mImgUrl;
                }
                ImageLoader.load(mPicIv, imageUrl);
            }
            setAlbumOptTimes();
            loadShareImg(mAlbumItem.mSmallImgUrl);
        }
        if (!StringUtils.isEmpty(title)) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(title);
        } else {
            mTitleTv.setVisibility(View.INVISIBLE);
        }
        if (!StringUtils.isEmpty(subTitle)) {
            mSubTitleTv.setVisibility(View.VISIBLE);
            mSubTitleTv.setText(subTitle);
        } else {
            mSubTitleTv.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(desc)) {
            mContentTv.setVisibility(View.VISIBLE);
            mContentTv.setText(desc);
        } else {
            mContentTv.setVisibility(View.GONE);
        }
        if (mAlbumItem != null && mAlbumItem.isVideoAlbum()) {
            inflateSurfaceView();
            boolean requestPlayer = initPlayer();
            if (mPlayVideoLayout != null && requestPlayer) {
                mVideoControlView.setVisibility(View.VISIBLE);
                mPlayVideoLayout.setVisibility(View.VISIBLE);
            }
        } else if (mPlayVideoLayout != null) {
            mVideoControlView.setVisibility(View.GONE);
            mPlayVideoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Truncates a long description to two lines plus a tappable "显示全部"; e.g. screen 1080 and
     * margin 30 give width 1080 - 60 - 10 = 1010, so a description measuring 2020 px or more is
     * cut.
     */
    private void initDescTv(final String desc) {
        if (!StringUtils.isEmpty(desc)) {
            mContentTv.setVisibility(View.VISIBLE);
            Paint paint = mContentTv.getPaint();
            int textPaddings = mActivity.getResources().getDimensionPixelSize(R.dimen.album_detail_desc_margin) * 2;
            int widgetWidth = ScreenUtils.getScreenWidth(mActivity) - textPaddings - 10;
            String showTips = "...显示全部";
            int tipsLength = showTips.length();
            float tipsWidth = paint.measureText(showTips);
            float descWidth = paint.measureText(desc);

            // 超过两行时截断内容并追加"显示全部"
            if (widgetWidth > 0 && descWidth >= widgetWidth * 2) {
                String temp = desc;
                float  endTempWidth=descWidth;
                // Drops one character at a time until the text plus the tip fits in two lines,
                // e.g. with a 200 px tip it stops below 2020 - 200 = 1820 px; it also stops at one
                // character so the loop always ends.
                for (; endTempWidth >= widgetWidth * 2 - tipsWidth; ) {
                    if (temp.length() <= 1) {
                        break;
                    }
                    temp = temp.substring(0, temp.length() - 1);
                    endTempWidth = paint.measureText(temp);
                }
                temp = temp + showTips;
                // The tip is 7 characters; starting 3 past its beginning skips the three dots, so
                // only the last 4 characters, "显示全部", get the color, size and click spans.
                int start = temp.length() - tipsLength + 3;//跳过省略号，只标记"显示全部"
                int end = temp.length();//提示文本最后一个字符
                SpannableString spanStr = getSpanStr(temp, start, end, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAllDesc(desc);
                    }
                });
                mContentTv.setClickable(true);
                mContentTv.setMovementMethod(new LinkMovementHelper());
                mContentTv.setText(spanStr);
            } else {
                mContentTv.setText(desc);
            }
        } else {
            mContentTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the full description followed by a tappable "收起"; tapping it calls initDescTv again,
     * so the two methods toggle between the cut and full forms.
     */
    private void showAllDesc(final String desc) {
        String hideContent = "收起";
        String endContent = desc + hideContent;
        int tipsStart = desc.length();
        int tipsEnd = endContent.length();
        SpannableString spanStr = getSpanStr(endContent, tipsStart, tipsEnd, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDescTv(desc);
            }
        });
        mContentTv.setClickable(true);
        mContentTv.setMovementMethod(new LinkMovementHelper());
        mContentTv.setText(spanStr);
    }

    /**
     * Colors the range, sets it to 13 dp (the true flag means dip units) and attaches a click
     * LinkSpan with transparent highlight; LinkMovementHelper on the TextView is what makes the
     * span receive taps.
     */
    private SpannableString getSpanStr(String str, int start, int end, View.OnClickListener listener) {
        SpannableString spanStr = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.open_kuyin_vip_phonenum_color));
        spanStr.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absSpan = new AbsoluteSizeSpan(13, true);
        spanStr.setSpan(absSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new LinkSpan(listener, mContentTv, "#00000000", "#00000000"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Builds the counter line; a video album gives "<plays> 次播放   <shares> 次分享   <comments> 条评论",
     * a picture album drops the play part and its leading spaces, each number formatted by
     * NumberFormatter.
     */
    private void setAlbumOptTimes() {
        if (mAlbumItem != null) {
            StringBuilder sb = new StringBuilder();
            String formatStr;
            if (mAlbumItem.isVideoAlbum()) {
                //1062 次播放   543 次分享   1180 条评论
                sb.append(String.format("%s 次播放", NumberFormatter.formatCount(mAlbumItem.mVideoPlayTimes)));
                formatStr = "   %s 次分享";
            } else {
                formatStr = "%s 次分享";
            }
            sb.append(String.format(formatStr, NumberFormatter.formatCount(mAlbumItem.mShareTimes))).append(String.format("   %s 条评论", NumberFormatter.formatCount(mAlbumItem.mCommentTimes)));
            mSubDescTv.setText(sb);
        }
    }

    /**
     * A per-URL boolean in the "played_video" preferences; startPlay reads it to skip auto-play,
     * and onPrepared writes it once playback actually starts.
     */
    private boolean isVideoPlayed(String videoUrl) {
        SharedPreferences preferences = mActivity.getSharedPreferences("played_video", Context.MODE_PRIVATE);
        return preferences.getBoolean(videoUrl, false);
    }

    private void savePlayedVideoUrl(String videoUrl) {
        SharedPreferences preferences = mActivity.getSharedPreferences("played_video", Context.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.putBoolean(videoUrl, true);
        // apply writes asynchronously, so the main thread does not wait on disk here.
        edit.apply();
    }

    /**
     * 图片预加载
     */
    private void loadShareImg(String url) {
        if (url == null || StringUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.preload(url);
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        startLoadNetData();
        analyseDetailEvt();
    }

    /**
     * Resolves mAlbumID from mAlbumItem or, for resource type "3", from the resource id; other
     * types leave it unset and nothing loads. Also used by the failure view's tap to retry.
     */
    private void startLoadNetData() {
        if (mAlbumItem != null) {
            mAlbumID = mAlbumItem.mAlbumNo;
        } else {
            if (mResId != null && mResType != null && mResType.equals("3")) {
                mAlbumID = mResId;
            }
        }
        if (StringUtils.isNotEmpty(mAlbumID)) {
            // The cache read runs on CacheForEverHelper's executor and reports back through
            // LOAD_ALBUM_CACHE_COMPLETE.
            CacheForEverHelper.execute(new LoadAlbumTask());
        }
    }

    /**
     * Reports the album view stat "1" once; when the page started from a resource id, mAlbumItem
     * is still null on the first call, so the report happens after the album result arrives.
     */
    private void analyseDetailEvt() {
        if (mAlbumItem != null) {
            if (!mHasAnalyse) {
                mHasAnalyse = true;
                // Appends the album name to the location path, e.g. "推荐TAB" becomes "推荐TAB|<album
                // name>"; mHasAnalyse keeps this from repeating.
                mLoc = mLoc + "|" + mAlbumItem.mAlbumName;
                mLocId = mAlbumID;
                mLocName = mAlbumItem.mAlbumName;
                if (mAlbumItem.isPicAlbum()) {
                    mLocType = NewStat.LOCTYPE_NOR_ALBUM;
                    mObjType = NewStat.OBJTYPE_PIC_ALBUM;
                } else if (mAlbumItem.isVideoAlbum()) {
                    mLocType = NewStat.LOCTYPE_VIDEO_ALBUM;
                    mObjType = NewStat.OBJTYPE_VIDEO_ALBUM;
                }
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "1", 0, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAlbumItem != null && mAlbumItem.isVideoAlbum()) {
            forbidAutoLock();
        }
        if (mVideoPlayer != null && mVideoPlayer.listener == null) {
            mVideoPlayer.listener = this;
        }
        mSupportAutoNext = true;
        syncContinuallyPlayState();
    }

    /**
     * Clears the ring playing mark for non-members; for members it keeps the mark only while the
     * controller still uses this album's list and the global player's current item is the one this
     * page started.
     */
    private void syncContinuallyPlayState() {
        PlayerService player = getPlayer();
        if (player != null && MemberHelper.isMember()) {
            if (mPlayerController != null && mAlbumItem != null && mAlbumItem.mRingList != null) {
                PlayableItem glablePlayItem = player.currentItem;
                if (mPlayerController.playList != mAlbumItem.mRingList || mCurPlayItem == null || glablePlayItem == null || mCurPlayItem != glablePlayItem) {
                    onPlayerStop();
                }
            }
        } else {
            onPlayerStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            stopTimer(TIMEOUT_CODE_PLAYVIDEO);
            if (!mActivity.isFinishing()) {
                mVideoPlayer.pause();
            }
            mVideoPlayer.listener = null;
        }
        // Returns the UI to the play-button state and replaces a loading spinner with the
        // controls, matching the paused player.
        playBtnPause();
        if (mLoadingView != null) {
            mVideoControlView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
        releaseWakeLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        analyseUserOptStat(mLoc, mAlbumID, mObjType, "15", 0, null);

        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        Integer requestTypeId = 183;
        HttpManager.requestQueue.cancel(requestTypeId);
        if (requestCommentHandler != null) {
            requestCommentHandler.cancel();
            requestCommentHandler = null;
        }
        if (requestAlbumHandler != null) {
            requestAlbumHandler.cancel();
            requestAlbumHandler = null;
        }
        stopDownload();
        stopPlayer2();
        stopScreenStateUpdate();
        unRegisterNetworkReceiver();
        unRegisterPlayNotifiReceiver();
        mAnimHandler.removeCallbacksAndMessages(null);
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        uninitNotiPlayer();
        if (mShareHelper != null) {
            mShareHelper.release();
            mShareHelper = null;
        }
    }

    /**
     * The notification player is torn down only when the page came from pid "7" and the home
     * activity is not in the foreground; the exit flag is set in every case. Runs from both onBack
     * and onDestroy.
     */
    private void uninitNotiPlayer() {
        if ("7".equals(mFromPid) && !HomeTabFragmentActivity.isForeground) {
            uninitPlayNotification();
        }
        setPlayNotifiExitSecPgFlag();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroyView() {
        if (mSurfaceView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mSurfaceView.getHolder().getSurface().release();
        }
        super.onDestroyView();
    }

    /**
     * Hides the failure view, then queries the album with the pid "7" flag and message URL; the
     * reply comes back in onVolleyResponse as type 177. When content is already shown, orientation
     * is unlocked a second later.
     */
    private void requestAlbum(String AlbumID) {
        setFailedImageVisibility(false, false);
        if (StringUtils.isNotEmpty(AlbumID)) {
            QueryAlbumRequest request = new QueryAlbumRequest(AlbumID, "7".equals(mFromPid), mRequestForMsgUrl);
            requestAlbumHandler = new QueryHelper(request, KuRingDetailFragment.this).execute(null);
            if (mAlbumResult != null) {
                mAnimHandler.sendEmptyMessageDelayed(FROM_TYPE_MSG, 1000);
            }
        }
    }

    /**
     * Sends the first comment page request, answered in onVolleyResponse as type 180; returns
     * false when the activity is gone or no album id exists, so the caller can end the spinner
     * itself.
     */
    private boolean requestComment() {
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        if (StringUtils.isNotEmpty(mAlbumID)) {
            mRequestComment = true;
            QueryAlbumCommentProtocol request = new QueryAlbumCommentProtocol(mAlbumID);
            requestCommentHandler = new QueryHelper(request, KuRingDetailFragment.this).execute(null);
            return true;
        }
        return false;
    }

    /**
     * Asks for the page after the last merged one with the same size and page id, e.g. after page
     * 0 of size 20 it asks page 1 of size 20; nothing is sent while another comment request runs
     * or when hasMore is false.
     */
    private boolean requestMoreComment() {
        if (!mRequestComment && mCommentResult != null) {
            if (mCommentResult.hasMore()) {
                QueryAlbumCommentProtocol request = new QueryAlbumCommentProtocol(mAlbumID);
                request.setPageIndex(mCommentResult.getPageIndex() + 1);
                request.setPageSize(String.valueOf(mCommentResult.getPageSize()));
                request.setPageId( mCommentResult.getPageId ());
                request.setRequestId(REQUESTID_QUERY_MORE_COMMENT);
                requestCommentHandler = new QueryHelper(request, KuRingDetailFragment.this).execute(null);
                mRequestComment = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Album query sent through RandomCodeRequest; its result is routed by
     * KuRingDetailRequestHttpListener to onRequestAlbumForMsg as type 219.
     */
    private void requestAlbumForMsg(String AlbumID) {
        setFailedImageVisibility(false, false);
        if (AlbumID != null) {
            QueryAlbumRequest request = new QueryAlbumRequest(AlbumID, false, null);
            mRequestHandler = new RandomCodeRequest(request, mHttpListener).start(mActivity, false);
            if (mAlbumResult != null) {
                mAnimHandler.sendEmptyMessageDelayed(FROM_TYPE_MSG, 1000);
            }
        }
    }

    /**
     * Ends the refresh spinner first so every outcome stops it; a detached fragment ignores the
     * result because the views may be gone.
     */
    private void onRequestAlbumResult(QueryAlbumResult result) {
        if (!isAdded()) {
            return;
        }
        mRingListView.onRefreshComplete();
        if (result != null && result.requestSuccess()) {
            if (result.requestSuccess()) {
                setFailedImageVisibility(false, false);
                mAnimHandler.sendEmptyMessageDelayed(FROM_TYPE_MSG, 1000);
                // The server album replaces whatever came from arguments or cache, including the
                // ring list the adapter and controller point at.
                mAlbumResult = result;
                mAlbumItem = mAlbumResult.mAlbumItem;
                if (mAlbumItem != null) {
                    // A paused page takes no wake lock: onResume takes it for a video album.
                    if (mAlbumItem.isVideoAlbum() && isResumed()) {
                        forbidAutoLock();
                    }
                    mHeaderLayout.setVisibility(View.VISIBLE);
                } else {
                    // A successful reply without an album item leaves the page as it is.
                    return;
                }

                // Ring playback is stopped before the adapter is rebound, since the adapter resets
                // its playing and selected positions to -1 for the new list.
                if (mAlbumResult != null) {
                    stopPlayer2();
                    initRingAdapter();
                }
                initViewData();
                // Decided from the fresh server count, so later comment loads know whether to
                // replace it with the list size.
                mNoCommentTimes = mAlbumItem != null && mAlbumItem.mCommentTimes <= 0;
                if (mAlbumResult != null && mAlbumResult.mAlbumItem != null && !StringUtils.isEmpty(mAlbumResult.mAlbumItem.mAlbumNo)) {
                    // The album is cached for 7 days under a key such as
                    // "key_kuring_detail_album_A1", the same key LoadAlbumTask reads on the next
                    // visit.
                    String key = String.format("key_kuring_detail_album_%s", mAlbumResult.mAlbumItem.mAlbumNo);
                    CacheForEverHelper.putForDays(key, mAlbumResult, 7);
                }
                analyseDetailEvt();
                setPlayNotifiExitSecPgFlag();
            } else {
                mRingListView.onRefreshComplete();
                if (mAlbumResult == null) {
                    toast(result.getReturnDesc());
                }
            }
        } else if (requestInfoFailed(result != null ? false : true)) {
        }
    }

    /**
     * Handles an album reply that carries its own comments: the album part goes through
     * onRequestAlbumResult, and non-empty comments replace the accumulated list with paging
     * recalculated for 20-item pages.
     */
    private void onRequestAlbumForMsg(QueryAlbumResult result) {
        if (result != null && result.requestSuccess()) {
            onRequestAlbumResult(result);
            if (result.mCommentList.size() > 0) {
                mCommentResult.clearList();/* 首次获取清空原列表的数据 */
                mCommentResult.merge(result);
                if (result.pageCount == 1) {// 总共只有1页数据
                    mCommentResult.pageCount = result.pageCount;
                    mCommentResult.total = result.total;
                    mCommentResult.pageSize = result.pageSize;
                    mCommentResult.pageIndex = result.pageIndex;
                } else if (result.pageCount >1) {// 多页时按每页20条重新计算分页信息
                    mCommentResult.pageCount= result.total/20;
                    if(result.total%20>0){
                        mCommentResult.pageCount++;
                    }
                    mCommentResult.total = result.total;
                    mCommentResult.pageSize = 20;
                    mCommentResult.pageIndex = result.pageSize/20;
                    if(mCommentResult.pageIndex>0){
                        mCommentResult.pageIndex--;
                    }
                }

                mCommentResult.mCommentList.addAll(result.mCommentList);
                if (mAlbumResult != null) {
                    // 评论次数为0时以评论列表数量为准
                    if (mAlbumItem.mCommentTimes <= 0 || mNoCommentTimes) {
                        mAlbumItem.mCommentTimes = mCommentResult.size();
                        setAlbumOptTimes();
                    }
                    if (mRingAdapter != null) {
                        mRingAdapter.setCommentCount(mAlbumItem.mCommentTimes);
                        mRingAdapter.notifyDataSetChanged();
                    }
                }
                // PULL_FROM_START turns off pull-up once every page is loaded; BOTH keeps pull-up
                // for the next page.
                if (mCommentResult.size() > 0 && !mCommentResult.hasMore()) {
                    mRingListView.setMode(Mode.PULL_FROM_START);
                } else {
                    mRingListView.setMode(Mode.BOTH);
                }
                // Persisted so LoadAlbumTask can show these comments before the network answers
                // next time.
                CacheForEverHelper.saveAlbumComments(mCommentResult, mAlbumID);
            }
        } else {
            // On failure the album and the first comment page are requested again through the
            // separate requests.
            requestAlbumForMsg(mAlbumID);
            requestComment();
        }
    }

    /**
     * Shows the failure view and returns true only when no album content exists; with content on
     * screen callers fall back to a toast.
     */
    private boolean requestInfoFailed(boolean showNetworkTips) {
        if (mAlbumResult == null) {
            setFailedImageVisibility(true, showNetworkTips);
            return true;
        }
        return false;
    }

    /**
     * Cancels the in-flight RandomCodeRequest, since mRequestHandler holds only one, and asks for
     * the next ring page; returns false when there is no id, no album yet or no further page, so
     * pull-up can end the spinner.
     */
    private boolean requestMoreAlbumRing(String AlbumID) {
        if (AlbumID != null) {
            if (mAlbumResult != null) {
                if (mAlbumResult.hasMore()) {
                    cancelRequest();
                    QueryAlbumResRequest request = new QueryAlbumResRequest(AlbumID);
                    request.setPageId(mAlbumResult.getPageId());
                    request.setPageIndex(mAlbumResult.getPageIndex() + 1);
                    mRequestHandler = new RandomCodeRequest(request, mHttpListener).start(mActivity, false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Merges the paging fields and appends the new rings to the album list the adapter shows; a
     * failed reply only toasts, and the spinner ends in every case, null included.
     */
    private void onRequestMoreAlbumRingResult(QueryAlbumResResult result) {
        if (result != null) {
            if (result.requestSuccess()) {
                mAlbumResult.merge(result);
                mAlbumResult.addRingList(result.mRingList);
                mRingAdapter.notifyDataSetChanged();
            } else {
                toast(result.getReturnDesc());
            }
        }
        mRingListView.onRefreshComplete();
    }

    /**
     * 初始化视频播放
     *
     * @return 视频地址未变化时返回false
     */
    private boolean initPlayer() {
        if (mVideoPlayUrl != null && mVideoPlayUrl.equals(mAlbumItem.mVideoUrl)) {
            return false;
        }
        mVideoPlayUrl = mAlbumItem.mVideoUrl;
        inflateSurfaceView();
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);

        mVideoPlayer = new VideoPlayer();
        mVideoPlayer.listener = this;

        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mTimerTask = new MyTimerTask();
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 0, 1000);
        this.startTimer(INIT_PLAYER_COMPLETE, 500);
        return true;
    }

    /**
     * Defers through mPlayAuto until the surface exists; auto-play needs wifi and either a URL not
     * played before or a tab play-button tap, otherwise only the play button is shown. The display
     * is attached in both branches.
     */
    private void startPlay() {
        try {
            if (!mSurfaceCreated) {
                mPlayAuto = true;
                return;
            }
            if (mVideoPlayer == null) {
                return;
            }
            mVideoPlayer.setUrl(mVideoPlayUrl);
            String netType = NetworkTypes.getNetworkName(mActivity);
            // 已播放过且未点击播放按钮，或当前不是wifi时，不自动播放
            if ((isVideoPlayed(mVideoPlayUrl) && !mClickTabPlayBtn) || !"wifi".equalsIgnoreCase(netType)) {
                playBtnPause();
            } else {
                // What 0 shows the wifi tip a second after prepare starts; prepare is then guarded
                // by the 60000 ms timeout and reported as stat "41".
                mAnimHandler.sendEmptyMessageDelayed(0, 1000);
                mVideoPlayer.prepare();
                mVideoPicIv.setVisibility(View.GONE);
                if (mPlayVideoLayout != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mPlayVideoLayout.setVisibility(View.GONE);
                }
                startTimer(TIMEOUT_CODE_PLAYVIDEO,60000);
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "41", 0, null);
            }
            mVideoPlayer.setDisplay(mSurfaceHolder);

        } catch (Exception e) {
            toast(R.string.video_play_error);
        }
    }



    /**
     * Reuses an existing adapter by pointing it at the new ring list, recomputing the comment
     * label and clearing the previous, playing and selected positions and playing item; the first
     * call creates the adapter over the comment list and installs it. mAlbumItem must be non-null
     * here.
     */
    private void initRingAdapter() {
        if (mRingAdapter != null) {
            AlbumRingAdapter adapter = mRingAdapter;
            AlbumItem album = mAlbumItem;
            if (album != null) {
                adapter.ringList = album.mRingList;
                adapter.commentCount = album.mCommentTimes;
                adapter.commentLabel = String.format("%s 条评论", NumberFormatter.formatCount(adapter.commentCount));
            }
            adapter.previousPosition = -1;
            adapter.playingPosition = -1;
            adapter.selectedPosition = -1;
            adapter.playingItem = null;
            adapter.notifyDataSetChanged();
        } else {
            mRingAdapter = new AlbumRingAdapter(mActivity, mRingListView.getRefreshableView(), mAlbumItem, mCommentResult.mCommentList);
            MyApplication.getInstance();
            mRingAdapter.localDownloadEnabled = MyApplication.getDisplayMode(mActivity);
            mRingAdapter.actionListener = this;
            mRingListView.setAdapter(mRingAdapter);
        }
        // The header bottom line shows a divider only when rings follow it, otherwise a
        // transparent background.
        if (mAlbumItem.mRingList != null && !mAlbumItem.mRingList.isEmpty()) {
            if (comment_divider == null) {
                comment_divider = getResources().getDrawable(
                        R.drawable.comment_divider);
            }
            ViewUtils.setBackground(mHeaderBottomLine, comment_divider);
        } else {
            if (transparent_background == null) {
                transparent_background = getResources().getDrawable(
                        R.drawable.transparent_background);
            }
            ViewUtils
                    .setBackground(mHeaderBottomLine, transparent_background);
        }
    }

    /**
     * Plays the pop-down animation and posts AnimHandler what 1 to hide the tip 2000 ms later.
     */
    private void showWifiTip() {
        if (mActivity != null) {
            Animation animation = AnimationUtils.loadAnimation(mActivity,
                    R.anim.wifi_tip_pop_down);
            mWifiTip.setVisibility(View.VISIBLE);
            mWifiTip.startAnimation(animation);
            mAnimHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        Surface surface = arg0.getSurface();
        if (surface != null) {
            boolean apiobsolete = (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH);
            boolean validSurface = !surface.isValid();
            if (validSurface && !apiobsolete) {
                return;
            }
            mSurfaceCreated = true;
            if (mVideoPlayer != null) {
                mVideoPlayer.setDisplay(arg0);
                stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
                if (mVideoControlView != null) {
                    mVideoControlView.setVisibility(View.VISIBLE);
                }
            }
            if (mPlayAuto) {
                mPlayAuto = false;
                startPlay();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
            playBtnPause();
            stopTimer(TIMEOUT_CODE_PLAYVIDEO);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        PlayerService player = MyApplication.getInstance().getPlayerService();
        PlayState state = null;
        if (player != null) {
            PlayableItem glablePlayItem = player.currentItem;
            state = player.player.getPlayState();
            if (mCurPlayItem != null && glablePlayItem != null && mCurPlayItem == glablePlayItem) {
                if (state == PlayState.PREPARE || state == PlayState.OPENING || state == PlayState.PLAYING) {
                    return;
                }
            }
        }
        if (mVideoPlayer != null) {
            stopPlayerForce();
            mVideoPlayer.start();
            setAlbumOptTimes();
            if (mPlayVideoLayout != null) {
                mPlayVideoLayout.setVisibility(View.GONE);
            }
            if (mPlayBtn != null) {
                mPlayBtn.setImageDrawable(kuring_detail_video_play_pause);
            }
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            savePlayedVideoUrl(mVideoPlayUrl);
            stopTimer(TIMEOUT_CODE_PLAYVIDEO);
            stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
            startTimer(DELAY_TIME_HIDE_PLAYCONTROL, 5000);
            if(mAlbumItem!=null){
                mAlbumItem.mVideoPlayTimes++;
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
        if (mProgressBar != null) {
            mProgressBar.setSecondaryProgress(arg1);
        }
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        playBtnPause();
        if (mVideoControlView != null) {
            mVideoControlView.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            mTimeTv.setText(PlayVideoActivity
                    .formatTime(mDuration));
        }
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        playBtnPause();
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            toast(R.string.video_play_error,"KuRingDetailFragment::2");
        } else {
            if (mNetWorkErrorTip != null) {
                mNetWorkErrorTip.setVisibility(View.VISIBLE);
            }
        }
        if (mLoadingView != null) {
            mVideoControlView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
        stopTimer(TIMEOUT_CODE_PLAYVIDEO);
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (mVideoPlayer != null) {
            VideoPlayState currentPlayState = mVideoPlayer.state;
            if (currentPlayState == VideoPlayState.PAUSED || currentPlayState == VideoPlayState.PLAYING || currentPlayState == VideoPlayState.COMPLETED) {
                mProgress = mVideoPlayer.getDuration() * progress / seekBar.getMax();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVideoPlayer != null) {
            VideoPlayState currentPlayState = mVideoPlayer.state;
            if (currentPlayState == VideoPlayState.PAUSED || currentPlayState == VideoPlayState.PLAYING || currentPlayState == VideoPlayState.COMPLETED) {
                mVideoPlayer.seekTo(mProgress);
                if (mTimeTv != null) {
                    mTimeTv.setText(PlayVideoActivity.formatTime(mDuration - mVideoPlayer.getCurrentPosition()));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mPlayBtn == view || mPlayVideoBtn == view) {
            if (mVideoPlayer != null) {
                stopPlayerForce();
                onPlayerStop();
                VideoPlayState currentPlayState = mVideoPlayer.state;
                if (currentPlayState == VideoPlayState.INIT || currentPlayState == VideoPlayState.STOP) {
                    mVideoPlayer.prepare();
                    mVideoPicIv.setVisibility(View.GONE);
                    if (mPlayVideoLayout != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mPlayVideoLayout.setVisibility(View.GONE);
                    }
                    startTimer(TIMEOUT_CODE_PLAYVIDEO,60000);
                    analyseUserOptStat(mLoc, mAlbumID, mObjType, "2", 0, null);
                } else if (currentPlayState == VideoPlayState.ERROR || currentPlayState == VideoPlayState.IDLE) {
                    // 出错后需重新设置地址再prepare
                    mVideoPlayer.setUrl(mVideoPlayUrl);
                    mVideoPlayer.prepare();
                    mVideoPicIv.setVisibility(View.GONE);
                    if (mPlayVideoLayout != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mPlayVideoLayout.setVisibility(View.GONE);
                    }
                    startTimer(TIMEOUT_CODE_PLAYVIDEO,60000);
                    analyseUserOptStat(mLoc, mAlbumID, mObjType, "2", 0, null);
                } else if (currentPlayState == VideoPlayState.PLAYING) {
                    mVideoPlayer.pause();
                    playBtnPause();
                    analyseUserOptStat(mLoc, mAlbumID, mObjType, "39", 0, null);
                } else if (currentPlayState == VideoPlayState.PAUSED || currentPlayState == VideoPlayState.COMPLETED || currentPlayState == VideoPlayState.PREPARED) {
                    mVideoPlayer.start();
                    if (mPlayVideoLayout != null) {
                        mPlayBtn.setImageDrawable(kuring_detail_video_play_pause);
                        mPlayVideoLayout.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.GONE);
                    }
                    stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
                    startTimer(DELAY_TIME_HIDE_PLAYCONTROL, 5000);
                    analyseUserOptStat(mLoc, mAlbumID, mObjType, "40", 0, null);
                } else if (currentPlayState == VideoPlayState.PREPARING) {
                    if (mPlayVideoLayout != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mPlayVideoLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else if (view == mFullScreenBtn) {
            // Only the requested orientation changes here; the layout switch happens in
            // onConfigurationChanged. Landscape also disables pulling so the list cannot refresh
            // under the full-screen video.
            if (mIsFullScreen) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mRingListView.setMode(Mode.BOTH);
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "29", 0, null);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mRingListView.setMode(Mode.DISABLED);
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "28", 0, null);
            }
        } else if (view == mSurfaceView) {
            // Tapping the video toggles the controls; showing them restarts the 5 s auto-hide.
            if (mVideoControlView.getVisibility() == View.VISIBLE) {
                mVideoControlView.setVisibility(View.GONE);
            } else {
                mVideoControlView.setVisibility(View.VISIBLE);
                stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
                startTimer(DELAY_TIME_HIDE_PLAYCONTROL, 5000);
            }
        } else if (view == mShareBtn) {
            shareAlbum();
        } else if (view == mReqFailedView) {
            startLoadNetData();
        } else if (view == mBackIV) {
            onBack();
        } else if (view == mBackAppLayout) {
            if (mWebFrom.equalsIgnoreCase("QQ")) {
                AppUtils.returnToQQ(mActivity);
            } else if (mWebFrom.equalsIgnoreCase("wx")) {
                AppUtils.returnToWx(mActivity);
            }
        }
    }

    @Override
    public void onClickPlayRing(int position) {
        if (mVideoPlayer != null) {
            VideoPlayState currentPlayState = mVideoPlayer.state;
            if (currentPlayState == VideoPlayState.PLAYING) {
                mVideoPlayer.pause();
                playBtnPause();
            } else if (currentPlayState == VideoPlayState.PREPARING) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                playBtnPause();
            }
        }
        if (mAlbumItem == null || mAlbumItem.mRingList == null || mAlbumItem.mRingList.isEmpty()) {
            return;
        }
        if (mPlayerController == null) {
            mPlayerController = PlayerController2.create(mAlbumItem.mRingList, this);
        } else {
            if (mAlbumItem.mRingList != mPlayerController.playList) {
                mPlayerController.setPlayList(mAlbumItem.mRingList, this);
            }
        }
        int play = mPlayerController.play(0, position);
        RingResItem ringItem = getAlbumRingItem(position);
        if (ringItem != null) {
            if (play == 1) {
                return;
            }
            if (play == 0) {
                analyseRingOptStat(ringItem, "3", position);
            }
        }
    }

    @Override
    public void onClickNotificationPlay() {
        onClickPlayRing(mCurPlayIndex);
    }

    @Override
    public void onClickOpenRingMenu(int openId) {
        stopDownload();
        if (mRingAdapter.selectedPosition == openId) {
            mRingAdapter.selectPosition(-1);
        } else {
            mRingAdapter.selectPosition(openId);
            if (mAlbumItem == null || mAlbumItem.mRingList == null || mAlbumItem.mRingList.size() <= 0) {
                return;
            }
            RingResItem ringItem = mAlbumItem.mRingList.get(openId);
            if (!ringItem.isCanSetLocal()) {
                RecommendHelper.init();
                if (!RecommendHelper.isValidRing(ringItem)) {
                    toast(MyApplication.getInstance().getAppConfig().mInvalidRingTip);
                }
            }
        }
    }

    /**
     * Ring waiting for a like toggle; it is kept across a login so handleOtherCommand 14 can
     * finish the action.
     */
    private RingResItem mPendingEnjoyItem;

    public void onClickEnjoyRing(int enjoyId) {
        likeRing(enjoyId);
    }

    /**
     * Toggles the like at once and queues the request with a failure message; e.g. a liked ring
     * with 10 likes shows 9 unliked and sends like=false, and onSetOrCancelLikeFailed undoes the
     * change if the request fails.
     */
    private void enjoyRing() {
        RingResItem item = mPendingEnjoyItem;
        HttpRequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        if (item != null) {
            mIsRingEnjoy = item.isLike();
            item.setLike(!mIsRingEnjoy);
            if (mIsRingEnjoy) {
                item.addLikeCount(-1);
            } else {
                item.addLikeCount(1);
            }
            mRingAdapter.notifyDataSetChanged();
            String userId = AppSession.getInstance().getConfigInfo().getUserId();
            requestQueue.addRequest(new SetOrCancelLikeRequest(userId, item.getId(), item.getType(), !mIsRingEnjoy), (mIsRingEnjoy ? String.format("由于网络原因，取消喜欢\"%s\"失败", item.getTitle()) : String.format("由于网络原因，喜欢\"%s\"失败", item.getTitle())), mPendingEnjoyItem, KuRingDetailFragment.this);
        }
    }

    @Override
    public void onClickSetColorRing(int setColorId) {
        RingResItem ringItem = getAlbumRingItem(setColorId);
        if (ringItem != null) {
            setColorRing(ringItem, false, setColorId);
        }
    }

    /**
     * True for save-only downloads, false for set-as-ringtone downloads; onDownloadCompleted
     * branches on it.
     */
    private boolean mOnlyDown;

    @Override
    public void onClickDownload(int downloadId) {
        mOnlyDown = false;
        stopDownload();
        if (NetworkUtil.isConnected(mActivity)) {
            RingResItem ringItem = getAlbumRingItem(downloadId);
            if (ringItem != null) {
                mDownloadingItem = ringItem;
                mDownloadPos = downloadId;
                analyseRingOptStat(ringItem, "101", downloadId);
                setLocalRing("4", mDownloadingItem, downloadId);
            }
        }
    }

    @Override
    public void onClickOnlyDownload(int downloadId) {
        mOnlyDown = true;
        stopDownload();
        if (NetworkUtil.isConnected(mActivity)) {
            RingResItem ringItem = getAlbumRingItem(downloadId);
            if (ringItem != null) {
                mDownloadingItem = ringItem;
                mDownloadPos = downloadId;
                analyseRingOptStat(ringItem, "110", downloadId);
                setLocalRing("4", mDownloadingItem, downloadId);
            }
        }
    }

    /**
     * Cancels and forgets the running task, so pause, cancel and row changes all leave no download
     * behind.
     */
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    /**
     * Builds a new MusicDownloadTask for mDownloadingItem into the ring directory and marks the
     * adapter as downloading (state 1); a null download URL means nothing starts.
     */
    private void startDownload() {
        if (mDownloadingItem != null) {
            String downloadUrl = getDownloadUrl(mDownloadingItem);
            if (downloadUrl == null) {
                return;
            }
            String title = getRingTitle(mDownloadingItem, downloadUrl);
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(downloadUrl);
            mMusicItem.setFileName(title);
            RingDirHelper.init();
            String ringDir = RingDirHelper.getRingDir();
            mWebDownload = new MusicDownloadTask(mMusicItem,mActivity,ringDir);
            mWebDownload.setListener(this);
            mWebDownload.start();

            mProgressTick = 0;
            if (mRingAdapter != null) {
                mRingAdapter.setViewState(1);
            }
        }
    }

    @Override
    protected void onDownloadRingring(final String url) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (url == null || "".equals(url.trim())) {
                    toast(R.string.set_failed);
                    return;
                }
                if (NetworkUtil.isConnected(mActivity)) {
                    startDownload();
                }
            }
        });
    }

    @Override
    public void onDownloadStarted(WebMusicItem musicItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRingAdapter != null) {
                    mRingAdapter.setViewState(1);
                }
            }
        });
    }

    @Override
    public void onClickShare(int position) {
        RingResItem ringItem = getAlbumRingItem(position);
        if (ringItem != null) {
            StatInfo info = new StatInfo(mLoc, mLocId, mLocName, mLocType,ringItem.getId(),NewStat.OBJTYPE_RING,position);
            RingResExt ext = new RingResExt();
            ext.ringname = ringItem.getTitle();
            ext.audiourl = ringItem.getAudioUrl();
            info.ext = ext;
            shareRingItem(ringItem,info,null);
        }
    }

    @Override
    public void onClickDownloadCtrl(int downloadId) {
        if (mRingAdapter != null) {
            // 1：下载中，2：暂停
            if (mRingAdapter.viewState == 1) {
                stopDownload();
                mRingAdapter.setViewState(2);
            } else {
                startDownload();
                mRingAdapter.setViewState(1);
            }
        }
    }

    @Override
    public void onClickCancelDownload(int position) {
        stopDownload();
        if (mRingAdapter != null) {
            mRingAdapter.setViewState(0);
        }
    }

    @Override
    public void onClickComment(int commentId) {
        commentRing(commentId);
        mSupportAutoNext = false;
    }

    /**
     * Returns null for positions outside the ring list, e.g. -1 or the list size, and when the
     * album or its list is missing.
     */
    private RingResItem getAlbumRingItem(int setColorId) {
        if (mAlbumItem == null || mAlbumItem.mRingList == null || setColorId < 0 || setColorId >= mAlbumItem.mRingList.size()) {
            return null;
        }
        return mAlbumItem.getRingItem(setColorId);
    }

    private WebMusicItem mMusicItem;
    private int mDownloadPos;
    private MusicDownloadTask mWebDownload;
    private RingResItem mDownloadingItem;
    private LikeRingResultDialog mLikeRingResultDlg;
    private SetLocalRingDialog mSetLocalRingDlg;

    @Override
    public void onProgress(final WebMusicItem musicItem) {
        if (musicItem == null || mActivity == null) {
            return;
        }
        final int curSize = musicItem.getCurrentDownloadingSize();
        final int total = musicItem.getFileLength();
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mRingAdapter != null && mRingAdapter.viewState != 2) {
                    if (mProgressTick == 0) {
                        mRingAdapter.updateDownloadProgress(curSize, total);
                    }
                    mProgressTick = (++mProgressTick) % PROGRESS_STEP;
                }
            }
        });
    }

    @Override
    public void onError(boolean network) {
        if (network) {
            downloadError(R.string.system_busy);
        } else {
            downloadError(R.string.network_disable_please_check_it);
        }
    }

    @Override
    public void onSdcardSpaceError() {
        downloadError(R.string.sd_no_storage_tips);
    }

    @Override
    public void onSdcardInvalid() {
        downloadError(R.string.please_check_sd);
    }

    private void downloadError(final int resId) {
        // Resets the row's progress and state to idle before showing the toast; nothing is shown
        // when no adapter exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRingAdapter != null) {
                    mRingAdapter.updateDownloadProgress(0, 0);
                    mRingAdapter.setViewState(0);
                    toast(resId, "KuRingDetailFragment::3");
                }
            }
        });
    }

    public void onProgressMax() {

    }

    @Override
    public void onDownloadCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRingAdapter != null) {
                    mRingAdapter.setViewState(0);
                    mRingAdapter.notifyDataSetChanged();
                }
                if (mMusicItem != null) {
                    String fileName = mMusicItem.getFileName();
                    RingDirHelper.init();
                    String path = RingDirHelper.getRingDir() + fileName;
                    if (mOnlyDown) {
                        toast(R.string.download_success_tips);
                        new FileSaveHelper().save(mActivity, path);
                        LikeStateHelper.getInstance().needRefresh = true;
                        analyseRingOptStat(mDownloadingItem, "111", mDownloadPos);
                    } else {
                        if (new File(path).exists() && mDownloadingItem != null) {
                            mSetLocalRingDlg = new SetLocalRingDialog(mActivity, KuRingDetailFragment.this, mDownloadingItem, path, fileName, mHandler, KuRingDetailFragment.this);
                            mSetLocalRingDlg.listener = new SetLocalRingDialog.SetLocalRingListener() {

                                @Override
                                public void onSetSuccess(int resype) {
                                }

                                @Override
                                public void onCancelSet() {
                                }

                                @Override
                                public void onSetFailed(int failedType) {
                                    hintSetLocalRingFaild(failedType);
                                }
                            };
                            // The stat position is the adapter's selected row, the row whose menu
                            // started the download.
                            StatInfo info = new StatInfo(mLoc,mLocId,mLocName,mLocType,mDownloadingItem.getId(),NewStat.OBJTYPE_RING,mRingAdapter.selectedPosition);
                            RingResExt ext = new RingResExt();
                            ext.ringname = mDownloadingItem.getTitle();
                            ext.audiourl = mDownloadingItem.getAudioUrl();
                            info.ext = ext;
                            mSetLocalRingDlg.setStatInfo(info);
                            mSetLocalRingDlg.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Types 1, 2 and 3 select the ringtone, alarm and message failure strings; any other type only
     * resets and hides the dialog.
     */
    private void hintSetLocalRingFaild(int type) {
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.reset();
            mSetLocalRingDlg.hide();
        }
        switch (type) {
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSurfaceView != null) {
            LayoutParams rlp = mVideoPicLayout.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                SettingsHelper.ScreenSize size = MyApplication.getInstance().getScreenSize();
                rlp.width = size.width;
                rlp.height = size.height;
                mTopLayout.setVisibility(View.GONE);
                mIsFullScreen = true;
                if (mFullScreenBtn != null) {
                    mFullScreenBtn.setImageDrawable(btn_exit_fullscreen);
                }
                mRingListView.setScrollbarFadingEnabled(true);
                // Scroll bar size is set only on API 16 and later; both exceptions and a missing
                // method are swallowed so landscape setup goes on.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mRingListView.setScrollBarSize(0);
                    }
                } catch (Exception ignore) {
                } catch (NoSuchMethodError e) {
                }
                android.view.WindowManager.LayoutParams attrs =
                        mActivity.getWindow().getAttributes();
                attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(attrs);
                mActivity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // A pending unlock is cancelled so the orientation stays as requested while full
                // screen.
                mAnimHandler.removeMessages(FROM_TYPE_MSG);
                mCommentView.setVisibility(View.GONE);
            } else {
                rlp.width = mVideoWidth;
                rlp.height = mVideoHeight;
                mIsFullScreen = false;
                mTopLayout.setVisibility(View.VISIBLE);
                if (mFullScreenBtn != null) {
                    mFullScreenBtn.setImageDrawable(btn_kuring_detail_full_screen);
                }
                android.view.WindowManager.LayoutParams attrs =
                        mActivity.getWindow().getAttributes();
                attrs.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.getWindow().setAttributes(attrs);
                mActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                mCommentView.setVisibility(View.VISIBLE);

                // If the video's bottom edge is at or above the top bar's bottom, it is hidden
                // under the bar, so portrait is locked; otherwise sensor rotation is unlocked
                // again after 5 s.
                int[] location = new int[2];
                mSurfaceView.getLocationOnScreen(location);
                int y = location[1] + mSurfaceView.getHeight();

                int topHeight = mTopLayout.getHeight();
                int[] location2 = new int[2];
                mTopLayout.getLocationOnScreen(location2);
                int topBottomY = topHeight + location2[1];
                mAnimHandler.removeMessages(FROM_TYPE_MSG);
                if (y <= topBottomY) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mRingListView.setMode(Mode.BOTH);
                } else {
                    mAnimHandler.sendEmptyMessageDelayed(FROM_TYPE_MSG, 5000);
                }
            }
            mVideoPicLayout.setLayoutParams(rlp);
        }
    }

    /**
     * Reflects the last orientation handled by onConfigurationChanged, not the requested one.
     */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case LOAD_ALBUM_CACHE_COMPLETE:
                onLoadAlbumCacheOK((String) msg.obj);
                break;
            case MSG_WHAT_RESET_VIEW_POSITION:
                resetListViewPosition();
                break;
            case INIT_PLAYER_COMPLETE:
                startPlay();
                break;
            case RESET_REFRESH_VIEW:
                mRingListView.onRefreshComplete();
                break;
            case 100010:// 喜欢/取消喜欢成功
                likeRingOK(msg.obj);
                break;
            case 100015:// 关闭喜欢结果对话框
                if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
        }
    }

    /**
     * Passes the list's current height to scrollListView when a ring starts, after the 500 ms
     * delay set in onPlayerStart.
     */
    private void resetListViewPosition() {
        int item1 = mRingListView.getHeight();
        scrollListView(mRingListView.getRefreshableView(), item1);
    }

    /**
     * Records the previous and new like state in LikeStateHelper, then shows the result dialog for
     * the item's current state, reusing one dialog, and schedules its close a second later.
     */
    private void likeRingOK(Object obj) {
        if (obj != null) {
            LikeStateHelper.getInstance().setPreviousLike(mIsRingEnjoy);
            LikeStateHelper.getInstance().setLike(!mIsRingEnjoy);
            boolean isLike = ((RingResItem) obj).isLike();
            if (mLikeRingResultDlg == null) {
                mLikeRingResultDlg = new LikeRingResultDialog(mActivity, isLike);
            } else {
                mLikeRingResultDlg.setLike(isLike);
            }
            mLikeRingResultDlg.show();
            mHandler.sendEmptyMessageDelayed(100015, 1000);
        }
    }

    /**
     * With a cached album the page shows it at once; without one the header is hidden but keeps
     * its space and the update time is dropped. Pull modes follow the cached comments, and the
     * cached time goes to setRefreshing.
     */
    private void onLoadAlbumCacheOK(String timeUpdate) {
        if (!isAdded()) {
            return;
        }
        if (mAlbumResult != null && mAlbumResult.mAlbumItem != null) {
            mAlbumItem = mAlbumResult.mAlbumItem;
            if (mAlbumItem.isVideoAlbum() && isResumed()) {
                forbidAutoLock();
            }
            initViewData();
            mNoCommentTimes = mAlbumItem.mCommentTimes <= 0;
            initRingAdapter();
        } else {
            mAlbumResult = null;
            mHeaderLayout.setVisibility(View.INVISIBLE);
            timeUpdate = null;
        }

        if (mCommentResult != null && mCommentResult.size() > 0 && !mCommentResult.hasMore()) {
            mRingListView.setMode(Mode.PULL_FROM_START);
        } else {
            mRingListView.setMode(Mode.BOTH);
        }
        mRingListView.setRefreshing(timeUpdate);
    }

    /**
     * Runs on CacheForEverHelper's thread and writes mAlbumResult and mCommentResult there, then
     * posts the cached update time to mHandler so the UI thread reads them only after this
     * finishes.
     */
    private class LoadAlbumTask implements Runnable {

        @Override
        public void run() {
            String key = String.format("key_kuring_detail_album_%s", mAlbumID);
            Object albumObj = CacheForEverHelper.get(key, (Class) null);
            // Anything under the key that is not a QueryAlbumResult is treated as no cache.
            mAlbumResult = albumObj != null && albumObj instanceof QueryAlbumResult ? (QueryAlbumResult) albumObj : null;
            QueryAlbumCommentResult comments = CacheForEverHelper.getAlbumComments(mAlbumID);
            if (comments != null && comments.size() > 0) {
                mCommentResult = comments;
            }
            key = String.format("key_kuring_time_album_%s", mAlbumID);
            Object sobj = CacheForEverHelper.get(key, (Class) null);
            String time = sobj != null && sobj instanceof String ? (String) sobj : null;
            mHandler.obtainMessage(LOAD_ALBUM_CACHE_COMPLETE, 0, 0, time).sendToTarget();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        int requestId = ((WaitDialog) dialog).dialogId;
        if (177 == requestId ||
                178 == requestId ||
                219 == requestId) {
            cancelRequest();
            stopTimer(requestId);
        }
        if (requestId == 183
                || requestId == 184) {
            stopTimer(requestId);
        }
    }

    @Override
    public void onTimeout(WaitDialog request, int requestId) {
        super.onTimeout(request, requestId);

        if (177 == requestId ||
                178 == requestId ||
                219 == requestId) {
            cancelRequest();
            if (!requestInfoFailed(true)) {
                toast(R.string.network_timeout, "KuRingDetailFragment::5");
            }
            mRingListView.onRefreshComplete();
        } else if (176 == requestId) {
            cancelRequest();
            toast(R.string.network_timeout, "KuRingDetailFragment::5");
            mRingListView.onRefreshComplete();
        } else if (requestId == 183) {
            toast(R.string.network_timeout);
        }
    }

    @Override
    protected void onTickTimeout(int requestId) {
        super.onTickTimeout(requestId);
        if (177 == requestId ||
                178 == requestId ||
                219 == requestId) {
            mRingListView.onRefreshComplete();
            requestInfoFailed(false);
            cancelRequest();
        } else if (176 == requestId) {
            cancelRequest();
            toast(R.string.network_timeout, "KuRingDetailFragment::7");
        } else if (requestId == TIMEOUT_CODE_PLAYVIDEO) {
            if (mVideoPlayer != null) {
                mVideoPlayer.stop();
                if (mPlayVideoLayout != null) {
                    mVideoControlView.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                    mPlayVideoLayout.setVisibility(View.VISIBLE);
                    mNetWorkErrorTip.setVisibility(View.GONE);
                }
                toast(R.string.video_play_timeout,"KuRingDetailFragment::9");
            }
        } else if (requestId == DELAY_TIME_HIDE_PLAYCONTROL) {
            if (mVideoControlView != null) {
                mVideoControlView.setVisibility(View.GONE);
            }
        } else if (180 == requestId ) {
            mRequestComment = false;
            // A timed-out first comment page toasts only when it came from a pull-up; a pull-down
            // already has the album request managing the spinner.
            if (mPullUpRequestFirstPageComment) {
                toast(R.string.network_timeout);
                mRingListView.onRefreshComplete();
            }
        } else if (requestId == REQUESTID_QUERY_MORE_COMMENT) {
            mRequestComment = false;
            toast(R.string.network_timeout);
            mRingListView.onRefreshComplete();
        }
    }

    /**
     * Cancels and forgets the single RandomCodeRequest handle so a later request starts clean.
     */
    private void cancelRequest() {
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 102) {
                if (resultCode == 1) {
                    toast("对不起，由于某种原因设置联系人来电失败了");
                }
            }
            return;
        }
        if (requestCode == REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL) {
            if (data.getBooleanExtra("detailplay", false)) {
                PlayState gloablePlayState = getPlayer().player.getPlayState();
                PlayableItem glablePlayItem = getPlayer().currentItem;
                if (mCurPlayDetailData != null) {
                    BaseBLIVFragment.PlayDetailData playItemData = mCurPlayDetailData;
                    mCurNotificationRingItem = playItemData.mPlayNotiItem;
                    // The same item still playing needs only a redraw; otherwise the global item
                    // is adopted as playing only if it is playing and the notification manager
                    // says it is the current one.
                    if (glablePlayItem == mCurPlayItem && mCurPlayItem != null) {
                        if (mRingAdapter != null) {
                            mRingAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mCurPlayIndex = playItemData.mCurPlayIndex;
                        if (gloablePlayState == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
                            mCurPlayItem = glablePlayItem;
                            if (mPlayerController != null) {
                                mPlayerController.setPlayingItem(glablePlayItem);
                            }
                            if (mRingAdapter != null) {
                                mRingAdapter.playingItem = glablePlayItem;
                                mRingAdapter.setPlayingPosition(mCurPlayIndex);
                                mRingAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    RingPlayAtNotificationManager.getInstance().updateItem(mCurNotificationRingItem);
                }
            }
        } else if (102 == requestCode && data != null && mSetLocalRingDlg != null) {
            ContactInfo person = (ContactInfo) data.getBundleExtra("extra_intent_name").getSerializable("extra_bundle_name");
            if (person != null) {
                mSetLocalRingDlg.onContactSet();
                mSetLocalRingDlg.hide();
            }
        }
    }

    @Override
    protected void handleOtherCommand(int commandId) {
        super.handleOtherCommand(commandId);
        switch (commandId) {
            case 14:// 登录后继续喜欢铃声
                enjoyRing();
                break;
            case 23:// 登录后继续发表评论
                if (mAlbumItem != null) {
                    addAlbumCommentRequest(null, null, mCurCommentParam);
                }
                break;
        }
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String msg, Object tag) {
        if (result != null && !result.requestFailed()) {
            Message message = mHandler.obtainMessage(100010, 0, 0, tag);
            mHandler.sendMessageDelayed(message, 1000);
        } else {
            onBackgroundPoolRequestError(-1, requestTypeId, msg, tag);
        }
    }

    @Override
    public void onBackgroundPoolRequestError(int errCode, int requestTypeId, final String msg, final Object tag) {
        switch (requestTypeId) {
            case 133:// 喜欢/取消喜欢
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSetOrCancelLikeFailed(msg, tag);
                    }
                });
                break;
        }
    }

    /**
     * Undoes the optimistic toggle from enjoyRing: e.g. a like that moved 10 to 11 and set liked
     * goes back to 10 and unliked.
     */
    private void onSetOrCancelLikeFailed(String msg, Object tag) {
        RingResItem item = (RingResItem) tag;
        if (item != null) {  // mAlbumItem之ringList为null时，mPendingEnjoyItem == null
            if (item.isLike()) {
                item.addLikeCount(-1);
            } else {
                item.addLikeCount(1);
            }
            item.setLike(!item.isLike());
        }
        mRingAdapter.notifyDataSetChanged();
        toast(msg);
    }

    /**
     * Detaches the SurfaceView from its parent, tears down the notification player when needed and
     * finishes the activity.
     */
    public void onBack() {
        if (mSurfaceView != null) {
            ViewParent parent = mSurfaceView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mSurfaceView);
            }
        }
        uninitNotiPlayer();
        mActivity.finish();
    }

    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
        cancelRequest();
    }

    @Override
    public void notifySetColorRingAdapter() {
        if (mRingAdapter != null) {
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String formatAudioCacheFileName(Object obj) {
        return null;
    }

    @Override
    protected PlayableItem createPlayableItem(Object obj, String diskFile) {
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem cur, PlayableItem item, int index1, int index2) {
        return false;
    }

    /**
     * Lets the sensor pick the orientation again, only for video albums; it runs from
     * FROM_TYPE_MSG after album results and after returning to portrait.
     */
    private void changeScreenConfig() {
        if (mActivity != null
                && mAlbumItem != null && mAlbumItem.isVideoAlbum()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Inflates the video stub on the first call, wires the player controls and loads the cover,
     * preferring the argument cover URL; later calls return the existing view. It needs the
     * fragment's view and a non-null mAlbumItem.
     */
    private SurfaceView inflateSurfaceView() {
        if (mSurfaceView != null) {
            return mSurfaceView;
        }
        View findViewById = ((ViewStub) getView().findViewById(R.id.surface_stub)).inflate();
        mSurfaceView = (SurfaceView) findViewById.findViewById(R.id.surfaceview);
        mSurfaceView.setOnClickListener(this);
        mSurfaceView.setVisibility(View.VISIBLE);
        if (transparent_background == null) {
            transparent_background = getResources().getDrawable(R.drawable.transparent_background);
        }
        ViewUtils.setBackground(mSurfaceView,
                transparent_background);
        mPlayVideoLayout = findViewById.findViewById(R.id.play_video_layout);
        mPlayVideoBtn = findViewById.findViewById(R.id.play_video);
        mPlayVideoBtn.setOnClickListener(this);
        mNetWorkErrorTip = findViewById.findViewById(R.id.network_error_tip);
        mLoadingView = findViewById.findViewById(R.id.loading);
        mVideoControlView = findViewById.findViewById(R.id.video_control_progress_layout);
        mPlayBtn = (ImageView) findViewById.findViewById(R.id.play);
        mPlayBtn.setOnClickListener(this);
        mFullScreenBtn = (ImageView) findViewById.findViewById(R.id.full_screen);
        mFullScreenBtn.setOnClickListener(this);
        mProgressBar = (SeekBar) findViewById.findViewById(R.id.progress);
        mProgressBar.setOnSeekBarChangeListener(this);
        mTimeTv = (TextView) findViewById.findViewById(R.id.time_tv);
        mVideoPicIv = (SimpleDraweeView) findViewById.findViewById(R.id.video_pic);
        String imageUrl = mAlbumCoverUrl;
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = mAlbumItem.mImgUrl;
        }
        ImageLoader.load(mVideoPicIv, imageUrl);
        return mSurfaceView;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if (StringUtils.isNotEmpty(mAlbumID)) {
            requestAlbum(mAlbumID);
            mPullUpRequestFirstPageComment = false;
            if (StringUtils.isEmpty(mRequestForMsgUrl)) {
                requestComment();
            }
        } else {
            mHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
        }
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if (StringUtils.isNotEmpty(mAlbumID)) {
            if (!requestMoreAlbumRing(mAlbumID)) {
                mHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
            }
            if (mRequestComment) {
                mHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
            } else if (mCommentResult != null && mCommentResult.size() > 0) {
                if (!requestMoreComment()) {
                    mHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
                }
            } else {
                mPullUpRequestFirstPageComment = true;
                if (!requestComment()) {
                    mHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
                }
            }
        }
    }

    /**
     * Static with a weak reference so queued messages do not hold the fragment; what 0 shows the
     * wifi tip, 1 hides it and FROM_TYPE_MSG unlocks orientation. onDestroy clears its queue.
     */
    private static class AnimHandler extends Handler {
        private WeakReference<KuRingDetailFragment> mRef;

        public AnimHandler(KuRingDetailFragment activity) {
            mRef = new WeakReference<KuRingDetailFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            KuRingDetailFragment f = mRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    f.showWifiTip();
                    break;
                case 1:
                    if (f.mWifiTip != null) {
                        f.mWifiTip.setVisibility(View.GONE);
                    }
                    break;
                case FROM_TYPE_MSG:
                    f.changeScreenConfig();
                    break;
            }
        }
    }

    /**
     * Receives RandomCodeRequest callbacks and moves them to the UI thread; types 176, 177 and 219
     * go to the more-rings, album and album-for-message handlers, a null result and a timeout are
     * treated as errors.
     */
    private class KuRingDetailRequestHttpListener implements RandomCodeRequest.RandomCodeCallback {

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, ServerInfo serverInfo) {
            if (result == null) {
                onHttpRequestError(-1, requestTypeId, null, null);
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The wait dialog is dismissed before the result is applied, so an error
                        // in a handler does not leave it on screen.
                        dismissWaitDialog();
                        switch (requestTypeId) {
                            case 176:
                                onRequestMoreAlbumRingResult((QueryAlbumResResult) result);
                                break;
                            case 177:
                                onRequestAlbumResult((QueryAlbumResult) result);
                                break;
                            case 219:
                                onRequestAlbumForMsg((QueryAlbumResult) result);
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public void onHttpRequestError(int errCode, final int requestTypeId, String msg, ServerInfo serverInfo) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    switch (requestTypeId) {
                        case 176:
                            onRequestMoreAlbumRingResult(null);
                            break;
                        case 177:
                            onRequestAlbumResult(null);
                            break;
                        case 219:
                            onRequestAlbumForMsg(null);
                            break;
                    }
                }
            });
        }

        @Override
        public void onRequestTimeout(int requestTypeId) {
            onHttpRequestError(-1, requestTypeId, null, null);
        }

    }

    /**
     * Opens the ring's detail page with the album context, "pic_album" or "video_album", and
     * records mCurPlayDetailData so onActivityResult can restore the playing ring and notification
     * item on return.
     */
    private void commentRing(int commendId) {
        RingResItem ringItem = getAlbumRingItem(commendId);
        if (ringItem != null) {
            StatInfo info = new StatInfo(mLoc,mLocId,mLocName,mLocType,
                    null,NewStat.OBJTYPE_RING,commendId);
            if (mAlbumItem.isPicAlbum()) {
                gotoRingDetailActivity(ringItem, mCurPlayCategory, commendId, true, "pic_album", mAlbumItem.mAlbumNo, mAlbumItem.mAlbumName, mFromPid, info);
            } else if (mAlbumItem.isVideoAlbum()) {
                gotoRingDetailActivity(ringItem, mCurPlayCategory, commendId, true, "video_album", mAlbumItem.mAlbumNo, mAlbumItem.mAlbumName, mFromPid, info);
            }
            mCurPlayDetailData = new BaseBLIVFragment.PlayDetailData(mCurPlayCategory, commendId, null, new RingPlayAtNotificationManager.NotificationPlayItem("kuringdetail " + mAlbumItem.mAlbumNo, ringItem.getId(), ringItem.getTitle(), ringItem.mSinger, ringItem));
        }
    }

    /**
     * Liking needs a login; without one the item stays in mPendingEnjoyItem and login(14) hands
     * the action back through handleOtherCommand.
     */
    private void likeRing(int commendId) {
        mPendingEnjoyItem = getAlbumRingItem(commendId);
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo != null && !configInfo.isNotLogin()) {
            enjoyRing();
        } else {
            login(14);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mAlbumItem == null) {
            return;
        }
        if (mAlbumItem.isVideoAlbum() && mSurfaceView != null) {
            int[] location = new int[2];
            mSurfaceView.getLocationOnScreen(location);
            int y = location[1] + mSurfaceView.getHeight();
            if (mIsFullScreen) {
                LogUtil.d("VVV", "横屏：y = " + y);
                return;
            }
            if (mTopLayout == null || mActivity == null) {
                return;
            }
            int topHeight = mTopLayout.getHeight();
            int[] location2 = new int[2];
            mTopLayout.getLocationOnScreen(location2);
            int topBottomY = topHeight + location2[1];
            LogUtil.d("VVV", "竖屏：y = " + y + ", topBottomY = " + topBottomY);
            int requestedOrientation = mActivity.getRequestedOrientation();
            // 视频滚出顶部栏时锁定竖屏
            if (y <= topBottomY) {
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mAnimHandler.removeMessages(FROM_TYPE_MSG);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mRingListView.setMode(Mode.BOTH);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onDialogPlayStart(int playableId) {
        switch (playableId) {
            case 1:
                if (mRingAdapter != null) {
                    mRingAdapter.playingItem = null;
                    mRingAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestTypeId, boolean isTimeout, ServerInfo serverInfo) {
        if (requestTypeId == 180) {// 首页评论
            mRingListView.onRefreshComplete();
            mRequestComment = false;
            if (!isTimeout && result != null && result.requestSuccess()) {
                QueryAlbumCommentResult queryAlbumCommentResult = (QueryAlbumCommentResult) result;
                if (queryAlbumCommentResult.size() > 0) {
                    /* 首次获取，或下拉刷新操作 */
                    mCommentResult.clearList();
                    mCommentResult.merge(queryAlbumCommentResult);// 合并分页数据
                    if (mAlbumResult != null) {
                        // mAlbumResult being non-null means mAlbumItem was set from it, so the
                        // count can be updated here.
                        if (mAlbumItem.mCommentTimes <= 0 || mNoCommentTimes) {
                            mAlbumItem.mCommentTimes = mCommentResult.size();
                            setAlbumOptTimes();
                        }
                        if (mRingAdapter != null) {
                            mRingAdapter.setCommentCount(mAlbumItem.mCommentTimes);
                            mRingAdapter.notifyDataSetChanged();
                        }
                    }
                    if (mCommentResult.size() > 0 && !mCommentResult.hasMore()) {
                        mRingListView.setMode(Mode.PULL_FROM_START);
                    } else {
                        mRingListView.setMode(Mode.BOTH);
                    }
                    // 缓存评论数据
                    CacheForEverHelper.saveAlbumComments(mCommentResult, mAlbumID);
                }
            } else if (mPullUpRequestFirstPageComment) {
                // Only a pull-up first page reports failures; a server failure also shows its
                // description.
                if (!isTimeout && result != null) {
                    EventStatUtils.onPageFail(getContext(), getClass().getSimpleName());
                    toast(result.returnDesc);
                } else {
                    EventStatUtils.onPageTimeout(getContext(), getClass().getSimpleName());
                }
            }
        } else if (requestTypeId == REQUESTID_QUERY_MORE_COMMENT) {
            mRingListView.onRefreshComplete();
            mRequestComment = false;
            if (!isTimeout && result != null) {
                if (result.requestSuccess()) {
                    QueryAlbumCommentResult queryAlbumCommentResult = (QueryAlbumCommentResult) result;
                    if (queryAlbumCommentResult.size() > 0) {
                        mCommentResult.merge(queryAlbumCommentResult);// 合并分页数据
                        if (mAlbumItem != null && (mAlbumItem.mCommentTimes <= 0 || mNoCommentTimes)) {
                            mAlbumItem.mCommentTimes = mCommentResult.size();
                            setAlbumOptTimes();
                        }
                        if (mRingAdapter != null) {
                            mRingAdapter.setCommentCount(mAlbumItem.mCommentTimes);
                            mRingAdapter.notifyDataSetChanged();
                        }
                        if (mCommentResult.hasMore()) {
                            mRingListView.setMode(Mode.BOTH);
                        } else {
                            mRingListView.setMode(Mode.PULL_FROM_START);
                        }
                    }
                } else {
                    EventStatUtils.onLoadMoreFail(getContext(), getClass().getSimpleName());
                    toast(result.returnDesc);
                }
            } else {
                EventStatUtils.onLoadMoreFail(getContext(), getClass().getSimpleName());
            }
        } else if (requestTypeId == 183) {// 发表专辑评论
            dismissWaitDialog();
            if (!isTimeout && result != null) {
                onAddAlbumCommentSuccess((AddCommentv5Result) result);
            } else {
                toast(R.string.network_exception_retry_later);
            }
        } else if (requestTypeId == 177) {
            if (!isTimeout && result != null) {
                onRequestAlbumResult((QueryAlbumResult) result);
            } else {
                onRequestAlbumResult(null);
            }
        } else if (requestTypeId == 219) {
            if (!isTimeout && result != null) {
                onRequestAlbumForMsg((QueryAlbumResult) result);
            } else {
                onRequestAlbumForMsg(null);
            }
        }
    }

    @Override
    public void onClickCommentAdd() {

    }

    @Override
    public void onClickCommentPlayRing() {

    }

    @Override
    public void onClickCommentGoSelectActivity() {

    }

    /**
     * Kept so a post interrupted by login can be sent again through command 23.
     */
    private KuRingCommentView.CommentParam mCurCommentParam;

    @Override
    public void onClickPost(KuRingCommentView.CommentParam commentParam) {
        if (commentParam != null) {
            mCommentView.reset();
            mCurCommentParam = commentParam;
            if (mAlbumItem != null) {
                addAlbumCommentRequest(null, null, mCurCommentParam);
            }
        }
    }

    @Override
    public void onClickDeleteRing() {

    }

    /**
     * Needs a login, otherwise login(23); with a comment item it sends a reply (parent id plus
     * optional reply id), without one a top-level comment carrying the ring fields. A 30 s wait
     * dialog is tied to the request id.
     */
    private void addAlbumCommentRequest(CommentItem item, ReComment reComment, KuRingCommentView.CommentParam commentParam) {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo != null && !configInfo.isNotLogin()) {
            AddAlbumCommentProtocol request = new AddAlbumCommentProtocol();
            request.uid = configInfo.getUserId();
            request.albumNo = mAlbumItem.mAlbumNo;
            if (item != null) {
                request.pcommentId = item.mCommentId;
                if (reComment != null) {
                    request.commentId = reComment.mCommentId;
                } else {
                    request.commentId = null;
                }
            } else {
                request.ringId = commentParam.ringWorkNo;
                request.ringName = commentParam.name;
                request.ringSinger = commentParam.ringSinger;
                request.ringType = commentParam.ringType;
                request.ringUrl = commentParam.audioUrl;
                request.ringDuration = commentParam.ringDuration;
            }
            request.content = commentParam.content;
            BaseResultListener.request(request, this).start();
            showWaitDialog(true, 30000, request.getRequestId());
        } else {
            login(23);
        }
    }

    /**
     * Only a new top-level comment changes the page: it is inserted first with the current time,
     * the count grows by one, the cached comment list gets the same item, and a failed result
     * toasts.
     */
    private void onAddAlbumCommentSuccess(AddCommentv5Result result) {
        if (result != null && (result.mCommentItem != null || result.mReComment != null)) {
            if (result.mCommentItem != null) {
                CommentItem commentItem = result.mCommentItem;
                if (mCommentResult != null) {
                    commentItem.mCreatedTime = DateUtil.nowDateTime();
                    mCommentResult.addItem(0, commentItem);
                    mAlbumItem.mCommentTimes++;
                    if (mRingAdapter != null) {
                        mRingAdapter.setCommentCount(mAlbumItem.mCommentTimes);
                        mRingAdapter.notifyDataSetChanged();
                    }
                    if (mCommentResult.hasMore()) {
                        mRingListView.setMode(Mode.BOTH);
                    } else {
                        mRingListView.setMode(Mode.PULL_FROM_START);
                    }
                }
                QueryAlbumCommentResult albumComments = CacheForEverHelper.getAlbumComments(mAlbumID);
                if (albumComments != null) {
                    albumComments.addItem(0, commentItem);
                    CacheForEverHelper.saveAlbumComments(albumComments, mAlbumID);
                }
                setAlbumOptTimes();
                int firstVisiblePosition = mRingListView.getRefreshableView().getFirstVisiblePosition();
                // 评论列表起始位置
                int commentStart;
                // Comments are taken to start at ring count + 2, e.g. 5 rings give 7; when the
                // list is scrolled past that point it jumps back so the new first comment is
                // visible.
                if (mAlbumItem.mRingList != null) {
                    commentStart = mAlbumItem.mRingList.size() + 2;
                } else {
                    commentStart = 2;
                }
                if (firstVisiblePosition >= commentStart) {
                    mRingListView.getRefreshableView().setSelection(commentStart);
                }
                toast("评论成功");
                mCommentView.clearInput();
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "8", 0, null);
            }
        } else {
            toast("评论失败了~");
            return;
        }
    }

    @Override
    public void onClickCommentAuthor(CommentItem item) {
        if (item != null && StringUtils.isNotEmpty(item.mUserId)) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.mId = item.mUserId;
            accountInfo.mNickName = item.mUserName;
            accountInfo.mHeadPicUrl = item.mUserHead;
            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", accountInfo);
            intent.putExtra("isme", false);
            intent.putExtra("tag_loc",mLoc);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    public void onShareRing(RingResItem ringItem){

    }

    @Override
    public void onClickShareWx() {
        shareAlbum(0);
    }

    @Override
    public void onClickShareCircle() {
        shareAlbum(1);
    }

    @Override
    public void onClickShareQQ() {
        shareAlbum(6);
    }

    @Override
    public void onClickShareMore() {
        shareAlbum();
    }

    /**
     * The message falls back from the album description to the author's name to an empty string; a
     * reported share success triggers the background share request.
     */
    private void shareAlbum() {
        if (mAlbumItem != null) {
            String title = mAlbumItem.mAlbumName;
            String message;
            if (mAlbumItem.mAlbumDesc != null) {
                message = mAlbumItem.mAlbumDesc;
            } else if (mAlbumItem.mAuthor != null) {
                message = mAlbumItem.mAuthor.mUserName;
            } else {
                message = "";
            }
            final String imagePath = mAlbumItem.mSmallImgUrl;
            final String url = ShareUrlHelper.buildUrl(mAlbumItem.mAlbumNo);
            CouponShareDialog dialog = new CouponShareDialog(mActivity, new BaseShareDialog.ShareListener() {

                @Override
                public void onShareSuccess(int flag) {
                    requestShareUrlAtBg();
                }

                @Override
                public void onShareFailed(int flag) {
                }

                @Override
                public void onShareCancel() {
                }
            }, url, title, message, imagePath, (byte) 0);
            dialog.setShowCopyLink(false);
            dialog.customText = String.format(mActivity.getString(R.string.share_album_to_weibo), mActivity.getString(R.string.app_name), title);
            dialog.setAnalyseParam(new StatInfo(mLoc,mLocId,mLocName,mLocType, mAlbumID, mObjType, 0));
            dialog.show();
        }
    }

    /**
     * @param shareType 0：微信，1：朋友圈，6：QQ
     */
    private void shareAlbum(int shareType) {
        if (mAlbumItem != null) {
            String title = mAlbumItem.mAlbumName;
            String message;
            if (mAlbumItem.mAlbumDesc != null) {
                message = mAlbumItem.mAlbumDesc;
            } else if (mAlbumItem.mAuthor != null) {
                message = mAlbumItem.mAuthor.mUserName;
            } else {
                message = "";
            }
            final String imagePath = mAlbumItem.mSmallImgUrl;
            final String url = ShareUrlHelper.buildUrl(mAlbumItem.mAlbumNo);
            if(mShareHelper!=null){
                mShareHelper.release();
                mShareHelper = null;
            }
            mShareHelper = new ShareHelper(mActivity, imagePath, -1);
            mShareHelper.setAnalyseParam(new StatInfo(mLoc,mLocId,mLocName,mLocType, mAlbumID, mObjType, 0));
            if (shareType == 1) {
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "305", 0, null);
                mShareHelper.shareToCircle(title, message, url, new OnAlbumShareListener());
            } else if (shareType == 0) {
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "303", 0, null);
                mShareHelper.shareToWx(title, message, url, new OnAlbumShareListener());
            } else if (shareType == 6) {
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "307", 0, null);
                mShareHelper.shareToQq(title, imagePath, url, message, new OnAlbumShareListener());
            }
        }
    }

    /**
     * Sends the album number on the app's request queue without waiting for a reply.
     */
    private void requestShareUrlAtBg() {
        if (mAlbumItem != null) {
            MyApplication.getInstance().getRequestQueue().add(new ShareAlbumRequest(mAlbumItem.mAlbumNo));
        }
    }

    /**
     * Shared by the direct share paths: success sends the background share request, failure does
     * nothing.
     */
    private class OnAlbumShareListener implements ShareHelper.ShareCallback {

        @Override
        public void onShareSuccess(int shareType) {
            requestShareUrlAtBg();
        }

        @Override
        public void onShareFailed(int shareType) {

        }
    }

    @Override
    public void onPlayIndexChanged(PlayListItem callbackExtra, int position, int newIndex, PlayableItem item, boolean update) {
        mCurPlayItem = item;
        mCurPlayRingResItem = (RingResItem) callbackExtra;
        mCurPlayIndex = newIndex;
        mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationPlayItem("kuringdetail " + mAlbumItem.mAlbumNo, mCurPlayRingResItem.getId(), mCurPlayRingResItem.getTitle(), mCurPlayRingResItem.mSinger, mCurPlayRingResItem);
        RingPlayAtNotificationManager.getInstance(mActivity).showNotification(mCurNotificationRingItem);
        if (mRingAdapter != null) {
            if (mRingAdapter.selectedPosition != newIndex) {
                stopDownload();
                mRingAdapter.selectPosition(newIndex);
            }
            mRingAdapter.setPlayingPosition(newIndex);
            mRingAdapter.playingItem = mCurPlayItem;
        }
        analyseRingOptStat(mCurPlayRingResItem, update ? "2" : "63", newIndex);
    }

    @Override
    public void onPlayerStop() {
        if (mRingAdapter != null) {
            mRingAdapter.playingItem = null;
            mRingAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPlayerStart(int songIndex) {
        if (mRingAdapter != null) {
            mRingAdapter.notifyDataSetChanged();
        }
        mHandler.removeMessages(MSG_WHAT_RESET_VIEW_POSITION);
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_RESET_VIEW_POSITION, 500);
    }

    @Override
    public void onPlayerError2(String msg) {
        if (mRingAdapter != null) {
            mRingAdapter.playingItem = null;
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean canPlayNext(int nextIndex) {
        return mRingAdapter != null && mRingAdapter.viewState != 1 && mSupportAutoNext;
    }

    @Override
    public void askIsContinuallyPlayAtPhoneNet() {
        AutoNextDialogHelper.show(mActivity, mPlayerController);
    }

    /**
     * 处理Back键按下事件
     */
    public void handleBackKey() {
        if (isFullScreen()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mRingListView.setMode(Mode.BOTH);
        } else {
            onBack();
        }
    }
}
