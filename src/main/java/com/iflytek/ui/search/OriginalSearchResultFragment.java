/*
 * Shows the first ring of a search result, passed in through the fragment arguments, as a single
 * detail page with title, singer, cover, a play button with progress and elapsed time, and buttons
 * to like, set as color ring, download as a local ring and share. onCreate pulls the ring from the
 * arguments and finishes the host activity when there is none; loadData fills the views and starts
 * playback of that ring as index 0. Player callbacks from the base class start and stop a
 * TimerOpertaer that polls the player every 500 ms to move the progress bar. MusicDownloadTask
 * callbacks swap the bottom bar between the business buttons and a download row, then open a
 * SetLocalRingDialog once the file exists. Like taps update the view at once and are confirmed or
 * rolled back by a background request.
 */
package com.iflytek.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.SearchRingExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.ColorRingButtonHelper;
import com.iflytek.ui.helper.LikeStatManager;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.RequestQueue;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索结果页面――原声搜索结果
 */
public class OriginalSearchResultFragment extends BaseBLIVFragment implements View.OnClickListener,
        SetRingtoneSuccessDialog.DialogPlayListener, MusicDownloadTask.TaskListener, RequestQueue.BackgroundPoolListener {

    /**
     * Callers put a serialized SearchRingResult in the fragment arguments under this key; onCreate
     * reads it back.
     */
    public static final String ORIGINAL_RESULT_KEY = "original_search_result";  //原声搜索结果数据的参数键

    private MultiLineTextView mSongTv;
    private TextView mSingerTv;

    private SimpleDraweeView mImageView;

    private PlayButton mPlayBtn;
    private TextView mCurDurationTv;
    private TextView mDurationTv;
    private ProgressBar mPlayProgress;

    private TextView mBtnColorRingTv;
    private View mBtnDownload;
    private TextView mBtnLikeTv;
    private TextView mBtnShare;

    // 封面图片（宽度随高度调整为正方形）
    private View mPicLayout;
    //播放进度控制
    private TimerOpertaer mOpertaer;
    /**
     * Track length in milliseconds, read from the player in onPlayerStarted; it becomes the
     * progress bar maximum and the timer's end time.
     */
    private int mDuration; // 播放进度100%的时间节点

    /**
     * Normally the first entry of mSearchResult.mRingList, set in onCreate; setRing can replace it
     * before loadData runs.
     */
    private RingResItem mRing;
    private View mBizLayout;

    private MusicDownloadTask mWebDownload;
    private WebMusicItem mMusicItem;

    private View mDownLayout;
    private ImageView mDownCtrl;
    private TextView mDownProgressTv;
    private ProgressBar mDownBar;
    private SetLocalRingDialog mSetLocalRingDlg;
    private SearchRingResult mSearchResult;
    private QueryKeywordsResult mKeyWordsResult;

    /**
     * This page's own change to the like count: +1 per like and −1 per unlike, added to the server
     * count by getShowStr. For example, with a server count of 10, one like shows 11 and a later
     * unlike shows 10 again.
     */
    private int mMeLikeCount = 0;

    /**
     * Read again when the like request completes, to pick the stat event and the LikeStatManager
     * flags.
     */
    private boolean mIsRingEnjoy = false; //“收藏动作”中，记录动作进行前的收藏状态
    /**
     * isDownloading needs state 1 and a live task, so the control button only pauses after
     * onDownloadStarted has run.
     */
    private int mDownloadState = -1;     //下载状态：-1.未下载（未启动监听）, 1.下载启动,2.下载关闭
    public final static int PROGRESS_STEP = 5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Default location tag. When arguments exist it is rebuilt below with the caller's
        // "tag_loc" in front; a missing tag_loc makes the string start with "null|" through Java
        // string concatenation.
        mLoc = "原声搜索结果";
        if (bundle != null) {
            mSearchResult = (SearchRingResult) bundle.getSerializable(ORIGINAL_RESULT_KEY);
            // A missing result or an empty ring list closes the host activity. mRing stays null,
            // so loadData returns without touching the views.
            if (mSearchResult == null) {
                mActivity.finish();
            } else if (mSearchResult.mRingList == null || mSearchResult.mRingList.isEmpty()) {
                mActivity.finish();
            } else {
                mRing = mSearchResult.mRingList.get(0);
            }
            mLoc = bundle.getString("tag_loc") + "|原声搜索结果";
        }

        // Also covers absent arguments. finish() does not end this method, so the remaining lines
        // still run and mLocId stays unset when there is no ring.
        if (mRing == null) {
            mActivity.finish();
        }
        mLocName = "原声搜索结果";
        if (mRing != null) {
            mLocId = mRing.getId();
        }
        mLocType = NewStat.LOCTYPE_SEARCH;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.yuansh_search_result_layout, null);
        mSongTv = (MultiLineTextView) view.findViewById(R.id.song);
        mSingerTv = (TextView) view.findViewById(R.id.singer);
        // pic、play、progress
        mPicLayout = view.findViewById(R.id.pic_layout);
        mImageView = (SimpleDraweeView) view.findViewById(R.id.pic);
        mPlayBtn = (PlayButton) view.findViewById(R.id.play_btn);
        // The play button content is 44 dp converted to pixels for the screen density.
        int playBtnSize = DensityUtils.dip2px(44.0F, mActivity);
        mPlayBtn.setContentSize(playBtnSize);
        mPlayBtn.setPlayStatusIcon(R.drawable.origin_play);
        mPlayBtn.setLoadingRes(R.drawable.origin_play_loading_bar);
        mPlayBtn.setPauseBgImg(R.drawable.origin_stop);
        mPlayBtn.setOnClickListener(this);
        mCurDurationTv = (TextView) view.findViewById(R.id.play_duration);
        mCurDurationTv.setText("00:00");
        mDurationTv = (TextView) view.findViewById(R.id.total_duration);
        mPlayProgress = (ProgressBar) view.findViewById(R.id.progress);
        // This is only an initial maximum; onPlayerStarted replaces it with the duration in ms, so
        // progress values are player positions in ms.
        mPlayProgress.setMax(1000);
        // bottom:bizLayout、downLayout、listener
        mBizLayout = view.findViewById(R.id.set_mine);
        mBtnColorRingTv = (TextView) view.findViewById(R.id.btn_colorring_text);
        mBtnDownload = view.findViewById(R.id.btn_download);
        mBtnLikeTv = (TextView) view.findViewById(R.id.btn_like_text);
        mBtnShare = (TextView) view.findViewById(R.id.btn_share);
        mBtnColorRingTv.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mBtnLikeTv.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        // onDownload
        mDownLayout = view.findViewById(R.id.download_layout);
        mDownCtrl = (ImageView) view.findViewById(R.id.download_control);
        mDownCtrl.setOnClickListener(this);
        mDownBar = (ProgressBar) view.findViewById(R.id.download_progressdlg_pb);
        mDownProgressTv = (TextView) view.findViewById(R.id.work_download_progress_text);

        //根据封面布局高度，调整其宽度
        mPicLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams param = mPicLayout.getLayoutParams();
                int photoWidth = mPicLayout.getHeight();
                param.width = photoWidth;
                mPicLayout.setLayoutParams(param);
            }
        });

        // Reports a page view (operation "1") for this ring under the location built in onCreate.
        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RING, "1", 0, null);
        return view;
    }

    @Override
    public CharSequence getTitle() {
        return "搜索结果";
    }


    /**
     * Replaces the ring that loadData displays and plays and that every button handler acts on.
     */
    public void setRing(RingResItem ring) {
        mRing = ring;
    }

    @Override
    protected void loadData() {
        if (mRing == null) {
            return;
        }

        // With the index cleared, isTheSamePlayableItem cannot match index 0 against an earlier
        // play when loadData starts playback below.
        mCurPlayIndex = -1;
        // Cool-ring resources are passed to the title view as policy 1 and all others as 0,
        // together with the SMS flag and whether DIY is open.
        int userOrderPolicyId = mRing.isCoolRingRes() ? 1 : 0;
        RecommendRingHelper.getInstance();
        mSongTv.setRingTitle(mRing.getTitle(), userOrderPolicyId, mRing.isSmsRing(), OptAndRingStatusManager.getInstance().isDiyOpen());
        if (StringUtils.isNotBlank(mRing.mSinger)) {
            mSingerTv.setText(mRing.mSinger);
        } else {
            mSingerTv.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(mRing.mDuration)) {
            mDurationTv.setText(mRing.mDuration);
        } else { //时长为空时显示默认值
            mDurationTv.setText("00:00");
        }
        updateBizView();
        loadImg();
        // Playback of index 0 starts as soon as the data loads. Status 1 means it started: the
        // button shows loading and a notification tagged "orignialring" is posted, which
        // onClickNotificationPlay later checks for.
        int playStatus = playOrStop(mRing, 0);
        if (playStatus == 1) {
            //播放已经开始,设置图标
            mPlayBtn.startLoading();
            //播放原声铃声时显示详情页通知栏
            mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationRingItem(
                    "orignialring", mRing.getId(), mRing.getTitle(), mRing.mSinger, mRing);
            RingPlayAtNotificationManager.getInstance(mActivity).showNotification(
                    mCurNotificationRingItem);
        }
    }

    /**
     * Brings the bottom buttons in line with mRing: like icon and count, color ring title and
     * visibility, and download and share visibility. loadData calls it, and so does
     * notifySetColorRingAdapter after a color ring change. mRing must be non-null, because the
     * first line dereferences it.
     */
    private void updateBizView() {
        //收藏文本
        if (mRing.isLike()) {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_stored,
                    0, 0);
        } else {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_store,
                    0, 0);
        }
        // Shows the server count plus this page's own changes.
        mBtnLikeTv.setText(getShowStr(mRing.getLikeCount(), mMeLikeCount));
        //设置文本
        mBtnColorRingTv.setText(RecommendRingHelper.getInstance().getColorRingMenuTitle(mActivity, mRing));
        //设置按钮
        if (mRing != null) {
            // The color ring button shows only when the helper allows this ring to be set;
            // cool-ring resources also get the cool-ring style.
            if (RecommendRingHelper.getInstance().canSetAsColorRing(mRing)) {
                mBtnColorRingTv.setVisibility(View.VISIBLE);
                if (mRing.isCoolRingRes()) {
                    ColorRingButtonHelper.applyCoolRingStyle(mActivity, mBtnColorRingTv, mBtnColorRingTv, false);
                }
            } else {
                mBtnColorRingTv.setVisibility(View.GONE);
            }
        } else {
            mBtnColorRingTv.setVisibility(View.GONE);
        }
        //铃声下载
        if (mRing.isCanSetLocal()) {
            mBtnDownload.setVisibility(View.VISIBLE);
        } else {
            mBtnDownload.setVisibility(View.GONE);
        }
        //分享 
        if (mRing.isCanShare()) {
            mBtnShare.setVisibility(View.VISIBLE);
        } else {
            mBtnShare.setVisibility(View.GONE);
        }
    }

    /**
     * A blank count is treated as "0" and gives the plain menu title. Any other count is formatted
     * into the numbered title, for example "12" is passed through NumberFormatter.formatCount.
     */
    private String getRingCountStr(String countStr) {
        String result = null;
        if (StringUtils.isBlank(countStr)) {
            countStr = "0";
        }
        if (countStr.equalsIgnoreCase("0")) {
            result = getResources().getString(R.string.work_menu_colorring);
        } else {
            String tmp = getResources().getString(R.string.work_menu_colorring_with_nub);
            result = String.format(Locale.getDefault(), tmp, NumberFormatter.formatCount(countStr));
        }
        return result;
    }

    @Override
    public void notifySetColorRingAdapter() {
        updateBizView();
    }


    @Override
    public void onClickNotificationPlay() {
        // Reacts only when the current notification came from this page (tag "orignialring"). It
        // toggles the same index-0 playback as the play button and posts the notification again if
        // playback started.
        if (mCurNotificationRingItem != null
                && "orignialring".equals(mCurNotificationRingItem.tag)) {
            if (mRing == null) {
                return;
            }
            int playStatus = playOrStop(mRing, 0);
            if (playStatus == 1) {
                mPlayBtn.startLoading();
                mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationRingItem(
                        "orignialring", mRing.getId(), mRing.getTitle(),
                        mRing.mSinger, mRing);
                RingPlayAtNotificationManager.getInstance(mActivity)
                        .showNotification(mCurNotificationRingItem);
            }
        }
    }

    /**
     * Loads the cover from the ring's mImgDesc into the drawee view.
     */
    private void loadImg() {
        if (mRing != null) {
            ImageLoader.load(mImageView, mRing.mImgDesc);
        }
    }

    /**
     * 播放缓存音频文件名
     */
    @Override
    protected String formatAudioCacheFileName(Object obj) {
        // Callers must pass a RingResItem; any other type throws ClassCastException here.
        RingResItem ring = (RingResItem) obj;
        return formatPlayCacheFileByRingItem(ring);
    }

    @Override
    protected PlayableItem createPlayableItem(Object obj, String localCacheFileName) {
        RingResItem ring = (RingResItem) obj;
        return createPlayableItemByRingItem(ring, localCacheFileName);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playableItem1,
                                            PlayableItem playableItem2, int playCategory1, int playIndex1) {
        // Items match only if they are the same instance (reference equality) and the category and
        // index equal the current ones. This page only ever plays index 0.
        return playableItem1 == playableItem2 && playCategory1 == mCurPlayCategory && playIndex1 == mCurPlayIndex;
    }


    @Override
    public void onClick(View view) {
        if (view == mPlayBtn) {
            // Status 1 means playback started and is reported as event "2"; status 0 means it
            // stopped and is reported as "3".
            int playStatus = playOrStop(mRing, 0);
            if (playStatus == 1) { //开始播放
                mPlayBtn.startLoading();
                mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationRingItem("orignialring", mRing.getId(),
                        mRing.getTitle(), mRing.mSinger, mRing);
                RingPlayAtNotificationManager.getInstance(mActivity).showNotification(mCurNotificationRingItem);
                analyseRingEvent(mRing, "2");
            } else if (playStatus == 0) { //关闭播放
                analyseRingEvent(mRing, "3");
            }
        } else if (view == mBtnLikeTv) { // 收藏
            onClickLike();
        } else if (view == mBtnColorRingTv) {
            onSetColorRing();
        } else if (view == mBtnDownload) { // 设置库内下载铃声
            // While the download row is visible, this button cancels the download and restores the
            // business buttons. Otherwise it cancels any leftover task, asks the base class to set
            // a local ring with type "4", and reports event "101".
            if (mDownLayout.getVisibility() == View.VISIBLE) {
                stopDownload();
                mDownLayout.setVisibility(View.GONE);
                mBizLayout.setVisibility(View.VISIBLE);
            } else {
                if (mRing != null) {
                    stopDownload();
                    setLocalRing("4", mRing, 0);
                    analyseRingEvent(mRing, "101");
                }
            }
        } else if (view == mDownCtrl) {
            // Toggles the download: a running task is cancelled, and otherwise startDownload
            // builds a new MusicDownloadTask. The icon shows the action that the next tap will
            // perform.
            int ctrlResId;
            if (isDownloading()) {
                stopDownload();
                ctrlResId = R.drawable.btn_download_control_start;
            } else {
                startDownload();
                ctrlResId = R.drawable.btn_download_control_pause;
            }
            mDownCtrl.setImageResource(ctrlResId);
        } else if (view == mBtnShare) {
            clickShare();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the shared player and cancels the progress timer so it stops polling the player.
        // It also cancels any download and then sets the notification flag for leaving the page.
        super.onDestroy();
        PlayerService instance = MyApplication.getInstance().getPlayerService();
        if (instance != null) {
            instance.stop();
        }
        if (mOpertaer != null) {
            mOpertaer.cancel();
            mOpertaer = null;
        }

        stopDownload();
        setPlayNotifiExitSecPgFlag(); //设置通知栏退出二级页面标志
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        // Only index 0 is this page's ring; other indexes leave the view alone.
        if (mCurPlayIndex == 0) {
            mPlayBtn.setPlayStatusIcon(R.drawable.origin_stop);
            PlayerService instance = getPlayer();
            mDuration = instance.getDuration();
            mDurationTv.setText(formatTimeStr(mDuration));

            // An older timer is cancelled first so that two timers never update the same views.
            if (mOpertaer != null) {
                mOpertaer.cancel();
                mOpertaer = null;
            }
            mPlayProgress.setMax(mDuration);

            //播放进度定时器初始化
            mOpertaer = new TimerOpertaer();
            // With a 30000 ms track, the first tick runs at once with mTime at 500 and later ticks
            // come every 500 ms. At mTime 30000 the task cancels itself, and updatePlayDuration
            // then runs about 59 times.
            mOpertaer.start(500, 0, mDuration);
        }
    }

    @Override
    protected void onPlayerError(String s) {
        super.onPlayerError(s);
        // The view is reset whatever the index, unlike onPlayerStopped.
        mCurPlayIndex = -1;
        mPlayBtn.setPlayStatusIcon(R.drawable.origin_play);
        mPlayProgress.setProgress(0);
        mCurDurationTv.setText("00:00");
        if (mOpertaer != null) {
            mOpertaer.cancel();
            mOpertaer = null;
        }
    }

    @Override
    protected void handleOtherCommand(int command) {
        super.handleOtherCommand(command);
        switch (command) {
            // 14 is the value onClickLike passes to login when no user is signed in; receiving
            // this command runs the like action again.
            case 14:
                onClickLike();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        // The views reset only when this page's ring was playing, but the index is cleared in
        // every case.
        if (mCurPlayIndex == 0) {
            mPlayBtn.setPlayStatusIcon(R.drawable.origin_play);
            mPlayProgress.setProgress(0);
            mCurDurationTv.setText("00:00");
            if (mOpertaer != null) {
                mOpertaer.cancel();
                mOpertaer = null;
            }
        }
        mCurPlayIndex = -1;
    }

    /*播放时更新播放进度*/
    private void updatePlayDuration() {
        // Called from the Timer thread, so the view updates are posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int curPos = MyApplication.getInstance().getPlayerService().getCurrentPosition();
                LogUtils.debug("debuguser", "播放进度：" + curPos);
                // In the last 500 ms, the length of one tick, the bar is filled and the elapsed
                // text copies the total, because the next tick may end the timer first. For
                // example, with a duration of 30000 and position 29700, the page shows a full bar
                // and "00:30".
                if (mDuration - curPos <= 500) {  //剩余播放时间不足500ms
                    LogUtils.debug("debuguser", "播放剩余不足500ms");
                    mPlayProgress.setProgress(mDuration);
                    mCurDurationTv.setText(mDurationTv.getText());
                } else {
                    String time = formatTimeStr(curPos);
                    mCurDurationTv.setText(time);

                    // Skips the bar while the duration is 0, which matches the bar's scale set in
                    // onPlayerStarted.
                    if (mDuration != 0) {
                        mPlayProgress.setProgress(curPos);
                    }
                }
            }
        });
    }


    //播放时更新播放进度的定时器
    public class TimerOpertaer {
        protected TimerTask mTask;
        /**
         * Elapsed ms, counted from startTime; it is not the player position.
         */
        protected int mTime = 0;
        protected int mTimeInterval = 1000;
        protected Timer mMyTimer;
        private int mEndTime;

        public int getCurTime() {
            return mTime;
        }

        /**
         * Cancels the task and the timer and drops both references, so a second call does nothing.
         */
        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mMyTimer != null) {
                mMyTimer.cancel();
                mMyTimer = null;
            }
        }

        public void start(int timeInterval, int startTime, int endTime) {
            // An end time of 0 or less, for example a player that reports no duration, starts
            // nothing and leaves the timer fields null.
            if (endTime > 0) {
                mEndTime = endTime;
                mTimeInterval = timeInterval;
                mTime = startTime;
                //计时器
                mMyTimer = new Timer();
                //定时任务
                mTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The value is incremented before the check. With interval 500 and end
                        // 1200, the ticks reach 500 (update), 1000 (update), then 1500 (cancel).
                        mTime += mTimeInterval;
                        if (mTime >= mEndTime) {
                            // Inside the anonymous TimerTask this resolves to TimerTask.cancel,
                            // which stops further runs of this task only; the Timer is released by
                            // TimerOpertaer.cancel.
                            cancel();
                        } else {
                            updatePlayDuration();
                        }
                    }
                };
                //开始定时任务
                mMyTimer.schedule(mTask, 0, mTimeInterval);

            }
        }
    }

    /**
     * Turns milliseconds into mm:ss and drops partial seconds. For example, 75999 gives 75 s and
     * "01:15". Minutes above 99 keep all their digits, so 6000000 gives "100:00".
     */
    private String formatTimeStr(int duration) {
        int sec = duration / 1000;
        int minute = sec / 60;
        sec = sec % 60;
        String result = "";
        if (minute > 9) {
            result += String.valueOf(minute);
        } else {
            result += "0" + minute;
        }
        result += ":";
        if (sec > 9) {
            result += String.valueOf(sec);
        } else {
            result += "0" + sec;
        }
        return result;
    }


    /**
     * With no config or no logged-in user, it calls login(14), which handleOtherCommand answers.
     * Otherwise it updates at once: it flips the flag, swaps the icon and moves the local count.
     * It then queues a SetOrCancelLikeRequest for the new state, with a failure message that fits
     * the previous state. The result comes back through this fragment's BackgroundPoolListener
     * methods.
     */
    private void onClickLike() {
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        if (null == configInfo || configInfo.isNotLogin()) {
            login(14);
        } else {
            RingResItem ring = mRing;
            if (ring != null) {
                mIsRingEnjoy = ring.isLike();           //获取动作前收藏状态
                ring.setLike(!mIsRingEnjoy); //直接设置为相反的值
                if (mIsRingEnjoy) {  //已收藏（取消）
                    mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_store, 0, 0);
                    mMeLikeCount--;
                } else {
                    mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_stored, 0, 0);
                    mMeLikeCount++;
                }
                // Refreshes the label from the server count plus the local count changed above.
                mBtnLikeTv.setText(getShowStr(ring.getLikeCount(), mMeLikeCount));

                HttpRequestQueue queue = MyApplication.getInstance().getRequestQueue();
                String userId = SdkManager.getInstance().getConfigInfo().getUserId();
                SetOrCancelLikeRequest req = new SetOrCancelLikeRequest(userId, ring.getId(),
                        ring.getType(), !mIsRingEnjoy);
                queue.addBackgroundRequest(req, mIsRingEnjoy ?
                        String.format(Locale.getDefault(), "由于网络原因，取消收藏\"%s\"失败", ring.getTitle()) :
                        String.format(Locale.getDefault(), "由于网络原因，收藏\"%s\"失败", ring.getTitle()), "0", this);
            }
        }
    }

    @Override
    public void onBackgroundPoolRequestCompleted(final BaseResult result, int requestTypeId,
                                                 String err, Object tag) {
        // A null or failed result goes through the error path with errType -1, so the rollback
        // happens in one place.
        if (result == null || result.requestFailed()) {
            onBackgroundPoolRequestError(-1, requestTypeId, err, tag);
            return;
        }
        // On success, LikeStatManager is told whether a like was added or cancelled, using the
        // state recorded before the tap.
        LikeStatManager.getInstance().setLikeCanceled(mIsRingEnjoy);
        LikeStatManager.getInstance().setLikeAdded(!mIsRingEnjoy);
        //ClickEvent 取消收藏 收藏 操作
        if (!mIsRingEnjoy) {
            analyseRingEvent(mRing, "6");
        } else {
            analyseRingEvent(mRing, "7");
        }
    }

    @Override
    public void onBackgroundPoolRequestError(final int errType, final int requestTypeId,
                                             final String err, final Object tag) {
        // The rollback is posted to mHandler, and only request type 133 triggers it; other types
        // are ignored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (requestTypeId == 133) {
                    onSetOrCancelLikeFailed(err, tag);
                }
            }
        });
    }

    private void onSetOrCancelLikeFailed(String err, Object tag) {
        // Undoes the earlier flip using the current flag rather than mIsRingEnjoy, so exactly one
        // toggle is reversed. For example, a like from a count of 10 showed 11; on failure the
        // flag goes back to false, the count returns to 10, and err is shown as a toast.
        RingResItem ringItem = mRing;

        ringItem.setLike(!ringItem.isLike());
        if (ringItem.isLike()) {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_stored, 0, 0);
            mMeLikeCount++;
        } else {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_store, 0, 0);
            mMeLikeCount--;
        }
        mBtnLikeTv.setText(getShowStr(ringItem.getLikeCount(), mMeLikeCount));
        toast(err);
    }

    private String getShowStr(int likeCount, int likeMeCount) {
        // A sum of 0 shows the plain label. Otherwise the count is formatted, for example 1234 + 1
        // puts the formatted 1235 inside "收藏(...)".
        int cnt = likeCount + likeMeCount;
        return (0 == cnt) ? "收藏" : String.format("收藏(%s)", NumberFormatter.formatCount(cnt));
    }

    /*—————————————————————————————————————————————————————————————————————————————
    *铃声设置、下载相关*/
    protected void onSetColorRing() {
        // Hands the ring to the base class setColorRing at index 0.
        if (mRing != null) {
            setColorRing(mRing, false, 0);
        }
    }

    /**
     * Cancels and drops the task but leaves mDownloadState unchanged; isDownloading still turns
     * false, because the task is now null.
     */
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    private boolean isDownloading() {
        return mWebDownload != null && mDownloadState == 1;
    }

    protected void startDownload() {
        // The URL and file name come from base-class helpers; a null URL starts nothing.
        // mMusicItem is kept so that onProgressMax and onDownloadCompleted can find the file name
        // and length.
        String downloadUrl = getDownloadUrl(this.mRing);

        if (downloadUrl != null) {
            String fileName = getRingTitle(this.mRing, downloadUrl);

            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(downloadUrl);
            mMusicItem.setFileName(fileName);

            // Saves into the ring directory, with this fragment as listener for all download
            // callbacks.
            mWebDownload = new MusicDownloadTask(mMusicItem, this.mActivity, StoragePaths.getInstance().getRingDir());
            mWebDownload.setListener(this);
            mWebDownload.start();
        }
    }

    @Override
    public void onDownloadRingring(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A blank url shows a failure toast. Otherwise the download starts only if the
                // storage check passes, and startDownload works out the URL from mRing again
                // rather than using url.
                if ((url == null) || ("".equals(url.trim()))) {
                    toast("设置失败，请稍后再试");
                } else if (StorageUtils.checkStorage(mActivity)) {
                    startDownload();
                }
            }
        });
    }

    @Override
    public void onDownloadStarted(WebMusicItem musicItem) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks the task as running, so the control button now pauses. It swaps the
                // business buttons for the download row and resets its progress.
                mDownloadState = 1;
                mDownLayout.setVisibility(View.VISIBLE);
                mBizLayout.setVisibility(View.GONE);
                mDownProgressTv.setText("0%");
                mDownBar.setProgress(0);
                mDownCtrl.setImageResource(R.drawable.btn_download_control_pause);
            }
        });
    }

    @Override
    public void onProgress(WebMusicItem musicItem) {
        if (musicItem != null && mActivity != null) {
            // The sizes are read on the calling thread and then posted. The bar's maximum is reset
            // to the file length each time, so progress is in bytes and the text is the percentage
            // from ProgressFormatter.
            final int curSize = musicItem.getCurrentDownloadingSize();
            final int total = musicItem.getFileLength();
            LogUtils.debug("debuguser", "下载进度：" + curSize + " / " + total);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownProgressTv.setText(ProgressFormatter.percentText(curSize, total));
                    mDownBar.setMax(total);
                    mDownBar.setProgress(curSize);
                }
            });
        }
    }

    @Override
    public void onError(final boolean isConnection) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A connection problem shows the system-busy message and any other problem shows
                // the network message; the tag strings are passed with each toast.
                if (isConnection) {
                    toast(R.string.system_busy, "RingDetailFragment::5");
                } else {
                    toast(R.string.network_disable_please_check_it, "RingDetailFragment::8");
                }
                downloadError();
            }
        });
    }

    @Override
    public void onSdcardSpaceError() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                toast(R.string.sd_no_storage_tips, "RingDetailFragment::6");
                downloadError();
            }
        });
    }

    @Override
    public void onSdcardInvalid() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                toast(R.string.please_check_sd, "RingDetailFragment::7");
                downloadError();
            }
        });
    }

    private void downloadError() {
        // State 2 makes isDownloading false. The business buttons return, and the control icon
        // shows start for the next attempt.
        mDownloadState = 2;
        mDownLayout.setVisibility(View.GONE);
        mBizLayout.setVisibility(View.VISIBLE);
        mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
    }

    public void onProgressMax() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Shows the starting percentage against the file length once that length is known.
                if (mMusicItem != null) {
                    int total = mMusicItem.getFileLength();
                    mDownProgressTv.setText(ProgressFormatter.percentText(0, total));
                }
            }
        });
    }

    @Override
    public void onDownloadCompleted() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Marks the download finished, fills the bar and brings the business buttons
                    // back before offering to set the file.
                    if (mMusicItem != null) {
                        mDownloadState = 2;
                        mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
                        mDownBar.setProgress(mDownBar.getMax());
                        mDownLayout.setVisibility(View.GONE);
                        mBizLayout.setVisibility(View.VISIBLE);

                        String fileName = mMusicItem.getFileName();
                        // The name is appended directly, so this path is right only if getRingDir
                        // ends with a separator. The dialog opens only when the file is found
                        // there.
                        String filePath = StoragePaths.getInstance().getRingDir() + fileName;
                        File file = new File(filePath);
                        if(file.exists()) {
                            mSetLocalRingDlg = new SetLocalRingDialog(mActivity, OriginalSearchResultFragment.this,
                                    mRing, filePath, fileName, mHandler, OriginalSearchResultFragment.this);
                            // Only failures are handled: the dialog is reset and hidden and a
                            // failure tip is shown.
                            SetLocalRingDialog.SetLocalRingListener listener = new SetLocalRingDialog.SetLocalRingListener() {

                                @Override
                                public void onSetSuccess(int position) {
                                }

                                @Override
                                public void onCancelSet() {

                                }

                                @Override
                                public void onSetFailed(int position) {
                                    hintSetLocalRingFaild(position);
                                }
                            };
                            mSetLocalRingDlg.listener = listener;
                            // Stat context for the dialog: this page's location, with the ring's
                            // title and audio URL as extra data.
                            StatInfo stat = new StatInfo(mLoc,
                                    mLocId, mLocName, mLocType, mRing.getId(), NewStat.OBJTYPE_RING, 0);
                            RingResExt ringResExt = new RingResExt();
                            ringResExt.ringname = mRing.getTitle();
                            ringResExt.audiourl = mRing.getAudioUrl();
                            stat.ext = ringResExt;
                            mSetLocalRingDlg.setStatInfo(stat);
                            mSetLocalRingDlg.show();
                        }
                    }
                }
            });
        }
    }


    public void clickShare() {
        // Builds the same ring stat context as the local ring dialog and lets the base class share
        // the ring.
        RingResItem ring = mRing;
        if (ring != null) {
            StatInfo stat = new StatInfo(mLoc, mLocId, mLocName, mLocType, mRing.getId(), NewStat.OBJTYPE_RING, 0);
            RingResExt ringResExt = new RingResExt();
            ringResExt.ringname = mRing.getTitle();
            ringResExt.audiourl = mRing.getAudioUrl();
            stat.ext = ringResExt;
            shareRingItem(ring, stat, null);
        }
    }

    /** The title bar's share button shares the page's ring. */
    public void onClickShareBtn() {
        clickShare();
    }

    public void onShareRing(RingResItem ring) {
    }

    //开始播放时，停止播放原声铃声
    @Override
    public void onDialogPlayStart(int ringringId) {
        // A dialog that starts playing id 1 triggers onPlayerStopped, which resets this page's
        // play button, progress and index. Other ids are ignored.
        switch (ringringId) {
            case 1:
                onPlayerStopped();
                break;
        }
    }

    private void hintSetLocalRingFaild(int pos) {
        // The dialog is reset and hidden before the message. pos 1, 2 and 3 select the ring, alarm
        // and SMS failure tips; any other value shows nothing.
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.reset();
            mSetLocalRingDlg.hide();
        }
        switch (pos) {
            case 1:
                toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:
                toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                toast(R.string.set_local_sms_failed_tip);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Request 102 with RESULT_OK carries a ContactInfo in the bundle
                // "extra_intent_name" under "extra_bundle_name". The dialog takes that contact,
                // refreshes and hides.
                if (requestCode == 102 && data != null) {
                    if (mSetLocalRingDlg != null) {
                        Bundle bundle = data.getBundleExtra(
                                "extra_intent_name");
                        ContactInfo info = (ContactInfo) bundle
                                .getSerializable("extra_bundle_name");
                        if (info != null) {
                            mSetLocalRingDlg.setContact(info);
                            mSetLocalRingDlg.refresh();
                            mSetLocalRingDlg.hide();
                        }
                    }
                } else if(requestCode != 102
                        && requestCode == REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL){
                    // After the detail page returns with "detailplay", the player state decides
                    // what happens. If it is preparing or playing an item whose notification tag
                    // is "freesendfragment", this page adopts that item as index 0. Otherwise the
                    // current notification is posted again under its own tag.
                    if (data.getBooleanExtra("detailplay", false)) {
                        PlayerService instance = getPlayer();
                        PlayState playState = instance.mPlayer.getPlayState();
                        RingPlayAtNotificationManager.NotificationRingItem curPlayNotificationRingItem =
                                RingPlayAtNotificationManager.getInstance(mActivity).curPlayNotificationRingItem;
                        if ((playState == PlayState.PREPARE || playState == PlayState.PLAYING)
                                && curPlayNotificationRingItem != null
                                && "freesendfragment".equalsIgnoreCase(curPlayNotificationRingItem.tag)) {
                            mCurPlayIndex = 0;
                            mCurPlayItem = instance.mPlayingItem;
                            // Adopting the item sets the index and item first, so onPlayerStarted
                            // passes its index-0 check and restarts the progress timer.
                            onPlayerStarted();
                            if (curPlayNotificationRingItem != null) {
                                mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationRingItem(
                                        "orignialring", curPlayNotificationRingItem);
                                RingPlayAtNotificationManager.getInstance(mActivity).showNotification(
                                        mCurNotificationRingItem);
                            }
                        } else {
                            if (curPlayNotificationRingItem != null) {
                                mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationRingItem(
                                        curPlayNotificationRingItem.tag, curPlayNotificationRingItem);
                                RingPlayAtNotificationManager.getInstance(mActivity).showNotification(
                                        mCurNotificationRingItem);
                            }
                        }
                    }
                }
                break;
            case Activity.RESULT_FIRST_USER:
                // Request 102 ending with RESULT_FIRST_USER means setting the contact ring failed.
                if (requestCode == 102) {
                    toast("对不起，由于某种原因设置联系人来电失败了");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the player only while no wait dialog is showing. The key is always passed on
        // to the base class.
        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    //停止原声铃声的播放
                    PlayerService instance = MyApplication.getInstance().getPlayerService();
                    if (instance != null) {
                        instance.stop();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    

    /**********************************数据统计部分******************************************************************/
    private void analyseRingEvent(RingResItem ring, String optType) {
        // Both the ring and the search result are needed, because the extra stat data is built
        // from the search result and includes whether the keyword is a hot key.
        if (ring != null && mSearchResult != null) {
            StatHelper.getInstance().analyseEvent(mLoc, "", mLocName, mLocType,
                    ring.getId(), NewStat.OBJTYPE_RING, optType, 0, SearchRingExt.getSearchExt(mSearchResult,
                            "", "13", "",
                            isHotKey(mSearchResult) ? "1" : "0", ring, "", "0"));
        }
    }

    private boolean isHotKey(SearchRingResult searchResult) {
        // Compares the search keyword, ignoring case, with the cached hot keywords; a blank
        // keyword gives false. The list is loaded once into mKeyWordsResult, and if the cache
        // returns null it is tried again on the next call.
        if (searchResult != null) {
            String keyWord = searchResult.mKeyWord;
            if (!StringUtils.isBlank(keyWord)) {
                if (mKeyWordsResult == null) {
                    mKeyWordsResult = CacheForEverHelper.getKeywords();
                }
                if ((mKeyWordsResult != null) && !mKeyWordsResult.isEmpty()) {
                    for (String word : mKeyWordsResult.getList()) {
                        if (keyWord.equalsIgnoreCase(word)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
