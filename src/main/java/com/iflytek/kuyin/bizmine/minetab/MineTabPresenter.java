/*
 * Drives the mine tab. loadData first pushes the rows that need only local data into the fragment:
 * header, member centre, system ring names, ring counts, and the in-use wallpaper and show. It
 * then starts network queries whose callbacks redraw those rows while the view is still attached.
 * The four ring counts live in one int array shared by loadData and the query callbacks; each
 * callback writes its own slot and resends the whole array. Ring previews use one MediaPlayer at a
 * time, tracked by mMediaPlayer and mPlayingPosition, and stopPlay is their single teardown path.
 * Click handlers check login or a bound phone where needed, then open pages through startFragment,
 * startActivity or startWebPage.
 */
package com.iflytek.kuyin.bizmine.minetab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.presenter.AbstractBasePresenter;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.myring.colorring.request.QueryUserSetRingParams;
import com.iflytek.kuyin.bizmine.myring.colorring.request.QueryUserSetRingResult;
import com.iflytek.kuyin.bizmine.myring.download.DownloadRingPresenter;
import com.iflytek.kuyin.bizmine.request.biz.QueryUserDefaultRingParams;
import com.iflytek.kuyin.bizmine.request.biz.QueryUserDefaultRingResult;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailPresenter;
import com.iflytek.kuyin.bizmvbase.helper.QueryMyNetShowResult;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;
import com.iflytek.kuyin.bizringbase.setlocalring.SetLocalRingHelper;
import com.iflytek.kuyin.bizringbase.store.request.QueryUserStoreRingReqParams;
import com.iflytek.kuyin.service.entity.QueryUserDefaultRingRequestProtobuf.QueryUserDefaultRingRequest;
import com.iflytek.kuyin.service.entity.QueryUserSetRingRequestProtobuf.QueryUserSetRingRequest;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.myringlist.request.QueryUserDiyRingReqParams;

import java.io.Serializable;
import java.util.List;

/**
 * "我的"页的Presenter：读取手机当前的来电、短信、闹铃、通知铃声与本地来电秀，交给页面显示；
 * 试听当前铃声；各行的点击打开对应页面（未登录时先去登录）。
 */
public class MineTabPresenter extends AbstractBasePresenter<MineTabFragment> {

    /**
     * 铃声行的 mItemId
     */
    public static final int ITEM_ID_CR = 3;
    /**
     * Row ids of the phone, SMS, alarm and notification rows, which loadData fills with names read
     * from the system ringtone settings.
     */
    public static final int ITEM_ID_PHONE = 4;
    public static final int ITEM_ID_SMS = 5;
    public static final int ITEM_ID_ALARM = 6;
    public static final int ITEM_ID_NOTIFICATION = 12;
    /**
     * Ids of the header, member-centre, in-use show and ring-manager rows, each passed to its own
     * update method in loadData.
     */
    public static final int ITEM_ID_HEADER = 0;
    public static final int ITEM_ID_MEMBER_CENTER = 1;
    public static final int ITEM_ID_SHOW = 2;
    public static final int ITEM_ID_RING_MANAGER = 7;

    /**
     * ChangeRingTabFragment 的 setmode：1彩铃 2来电 3短信 4闹铃 5通知
     */
    public static final int SET_MODE_CR = 1;
    /**
     * goChangeRing subtracts one from modes 2 to 5 to get SetLocalRingHelper types, so this order
     * must stay in step with that helper.
     */
    public static final int SET_MODE_PHONE = 2;
    public static final int SET_MODE_SMS = 3;
    public static final int SET_MODE_ALARM = 4;
    public static final int SET_MODE_NOTIFICATION = 5;

    /**
     * Extra key under which startFragment tells BaseTitleFragmentActivity which fragment class to
     * host.
     */
    private static final String KEY_FRAGMENT_CLASS_NAME = "fragment_class_name";
    /**
     * Fragment targets travel as class-name strings to the hosting activity, so this class needs
     * no compile-time link to them.
     */
    private static final String FRAGMENT_CHANGE_RING = "com.iflytek.kuyin.bizmine.changering.ChangeRingTabFragment";
    private static final String FRAGMENT_CHANGE_MV = "com.iflytek.kuyin.bizmine.changemv.ChangeMVTabFragment";
    private static final String FRAGMENT_MESSAGE_CENTER = "com.iflytek.kuyin.bizmine.messagecenter.MessageCenterFragment";
    private static final String FRAGMENT_USER_MAIN_PAGE = "com.iflytek.kuyin.bizmine.mainpage.UserMainPageFragment";
    private static final String FRAGMENT_VIP_CENTER = "com.iflytek.kuyin.bizuser.vip.vipcenter.VipCenterFragment";
    private static final String FRAGMENT_MY_DIY_RING = "com.iflytek.ringres.myringlist.MyDiyRingFragment";
    private static final String FRAGMENT_MY_COLLECT_RING = "com.iflytek.ringres.myringlist.MyCollectRingFragment";
    private static final String FRAGMENT_MY_DOWNLOAD_RING = "com.iflytek.kuyin.bizmine.myring.download.MyDownloadRingFramgent";
    private static final String FRAGMENT_MY_MV_DIY = "com.iflytek.kuyin.bizmine.mymv.MyMVDiyFragment";
    private static final String FRAGMENT_MY_MV_COLLECT = "com.iflytek.kuyin.bizmine.mymv.MyMVCollectFragment";
    private static final String FRAGMENT_MY_MV_HISTORY = "com.iflytek.kuyin.bizmine.mymv.MyMVSetHistoryFragment";
    private static final String FRAGMENT_USING_WALLPAPER = "com.iflytek.kuyin.bizmvring.mvlist.view.wallpaper.UsingWallpaperFragment";
    private static final String FRAGMENT_CHANGE_WALLPAPER = "com.iflytek.kuyin.bizmvring.mvlist.view.changewallpaper.ChangeWallpaperTabFragment";
    /**
     * Activity targets started by class name through startActivity; if one is missing from the
     * app, launch shows the page-unavailable toast instead of crashing.
     */
    private static final String ACTIVITY_CONTACTS_RING = "com.iflytek.ui.setring.SetRingForContactsActivity";
    private static final String ACTIVITY_SETTINGS = "com.iflytek.ui.SettingsActivity";
    private static final String ACTIVITY_LOGIN = "com.iflytek.corebusiness.loginandbind.LoginActivity";
    private static final String ACTIVITY_BIND_PHONE = "com.iflytek.corebusiness.loginandbind.BindPhoneActivity";

    /**
     * Request code passed to both goLogin and goBindPhone.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    /**
     * Request code for startFragment calls that wait for a result; in this class only goChangeRing
     * waits for one.
     */
    private static final int REQUEST_CODE_CHANGE_RING = 2;
    /**
     * Delay in milliseconds between two preview progress updates.
     */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * The preview player this presenter owns, or null when nothing is previewing; listener
     * callbacks compare against it to drop events from replaced players.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Adapter position of the row being previewed, or -1 when none; stopPlay resets it to -1.
     */
    private int mPlayingPosition = -1;
    /**
     * Callback of the row being previewed; stopPlay clears it so later events cannot reach that
     * row.
     */
    private IPlayStatusChange mPlayStatusChange;
    /**
     * Bound to the main looper, so the progress runnable runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reports progress as a whole percentage and reposts itself every PROGRESS_INTERVAL until the
     * player or callback is cleared; for example, at 15000 ms of a 30000 ms ring it reports 15000
     * * 100 / 30000 = 50.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Copied to a local so the checks and calls below all use the same player.
            MediaPlayer player = mMediaPlayer;
            if (player == null || mPlayStatusChange == null) {
                return;
            }
            try {
                int duration = player.getDuration();
                // A non-positive duration skips this update but keeps polling, which avoids
                // dividing by zero before the length is known.
                if (duration > 0) {
                    mPlayStatusChange.updatePlayProgress(mPlayingPosition, player.getCurrentPosition() * 100 / duration);
                }
            } catch (IllegalStateException e) {
                return;
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Kept so the network-show callback can redraw the show row with all three values, not just
     * the new one.
     */
    private WallpaperItem mWallpaper;
    /**
     * Local and network shows behind the show row; the preview clicks open them, or fall back to
     * the change-video page when they are null.
     */
    private MvDetail mLocalShow;
    private MvDetail mNetShow;
    /**
     * Handles of the two phone-number queries, kept only so cancelColorRingRequests can cancel
     * them; each callback nulls its own handle.
     */
    private BaseRequest mColorRingRequest;
    private BaseRequest mOrderedRequest;

    public MineTabPresenter(Context context, MineTabFragment view, StatsLocInfo statsLocInfo) {
        super(context, view, statsLocInfo);
    }

    @Override
    public void loadData() {
        // Nothing is loaded without a view to fill.
        if (mBaseView == null) {
            return;
        }
        User user = UserMgr.getInstance().getUser();
        if (user != null) {
            // 关注数来自服务端的用户信息（首页启动、登录时查询）
            RedPointManager.getInstance().setFollowUserCount(user.suCount);
        }
        // Rows that need only local data are drawn at once; rows that depend on the server are
        // drawn again when their queries answer.
        mBaseView.updateHeadItem(ITEM_ID_HEADER);
        mBaseView.updateMemberCenterItem(ITEM_ID_MEMBER_CENTER);
        mBaseView.updatePlayableItem(ITEM_ID_PHONE, getLocalRingName(RingtoneManager.TYPE_RINGTONE));
        mBaseView.updatePlayableItem(ITEM_ID_SMS, getLocalRingName(RingtoneManager.TYPE_NOTIFICATION));
        mBaseView.updatePlayableItem(ITEM_ID_ALARM, getLocalRingName(RingtoneManager.TYPE_ALARM));
        mBaseView.updatePlayableItem(ITEM_ID_NOTIFICATION, getLocalRingName(RingtoneManager.TYPE_NOTIFICATION));
        RedPointManager redPointMgr = RedPointManager.getInstance();
        // 子项顺序与 MineTabAdapter.mItemRingIds 相同：已订购、DIY、下载、收藏；已订购数由查询结果填入
        int[] ringCounts = new int[]{0, redPointMgr.getDiyRingCount(),
                DownloadRingPresenter.listDownloadRings(FolderMgr.getInstance().getRingringBaseDir()).size(),
                redPointMgr.getEnjoyRingCount()};
        // The query callbacks later write into this same array, so a redraw from any of them
        // carries the other three counts unchanged; slot 0 stays 0 until the ordered-ring query
        // answers.
        mBaseView.updateManagerItem(ITEM_ID_RING_MANAGER, ringCounts, null);
        // Null when the video module is unavailable; then the local show stays null and no network
        // show is queried.
        IMvBase mvBase = Router.getInstance().getMVBaseImpl();
        // 正在使用的壁纸：最后设置的一张
        List<WallpaperItem> wallpapers = VideoWallPaperManager.getUsingWallpapers(mContext);
        // An empty list leaves the wallpaper null, which the show row receives as is; with three
        // entries, index 2 is used.
        mWallpaper = wallpapers.isEmpty() ? null : wallpapers.get(wallpapers.size() - 1);
        // Both shows are reset on every load so an earlier load's show does not linger; only
        // queryNetShow restores the network one.
        mLocalShow = null;
        mNetShow = null;
        if (mvBase != null) {
            Serializable localShow = mvBase.getLocalShow(mContext);
            // Anything other than an MvDetail, including null, leaves the local show unset.
            if (localShow instanceof MvDetail) {
                mLocalShow = (MvDetail) localShow;
            }
        }
        // Drawn now with a null network show; queryNetShow redraws the row when its answer
        // arrives.
        mBaseView.updateRingShowItem(ITEM_ID_SHOW, mWallpaper, mLocalShow, mNetShow);
        if (UserMgr.getInstance().isLogin() && mvBase != null) {
            queryNetShow(mvBase);
        }
        // The DIY and collect counts need a login; the color-ring data needs a bound phone number,
        // which is checked on its own.
        if (UserMgr.getInstance().isLogin()) {
            queryRingCounts(ringCounts);
        }
        if (UserMgr.getInstance().hasPhoneNumber()) {
            queryColorRing(ringCounts);
        }
    }

    /**
     * 去电视频：我的网络秀
     */
    private void queryNetShow(IMvBase mvBase) {
        // The answer is used only when it is a successful QueryMyNetShowResult and the view is
        // still attached; a failure leaves the row as loadData drew it.
        mvBase.queryMyNetShow(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if (mBaseView != null && result instanceof QueryMyNetShowResult && result.requestSuccess()) {
                    mNetShow = ((QueryMyNetShowResult) result).mvDetail;
                    mBaseView.updateRingShowItem(ITEM_ID_SHOW, mWallpaper, mLocalShow, mNetShow);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * "DIY"、"收藏"：用户自己的DIY、收藏铃声列表第一页的回复把总数记入 RedPointManager
     */
    private void queryRingCounts(final int[] ringCounts) {
        // One listener serves both requests, so whichever answers redraws the row, and the other
        // redraws it again. It ignores the result body and rereads both counts from
        // RedPointManager.
        OnRequestListener<BaseResult> listener = new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if (mBaseView != null) {
                    // Writes into the array loadData created, leaving slot 0 and slot 2 to their
                    // own sources.
                    ringCounts[1] = RedPointManager.getInstance().getDiyRingCount();
                    ringCounts[3] = RedPointManager.getInstance().getEnjoyRingCount();
                    mBaseView.updateManagerItem(ITEM_ID_RING_MANAGER, ringCounts, null);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        };
        String usid = UserMgr.getInstance().getUsId();
        // Both requests ask for page 0; a failure is ignored and leaves the counts from loadData.
        KuYinRequestAPI.getInstance().request(QueryUserDiyRingReqParams.create("", usid, 0)).enqueue(listener, null);
        KuYinRequestAPI.getInstance().request(QueryUserStoreRingReqParams.create(usid, 0)).enqueue(listener, null);
    }

    /**
     * 彩铃一行：手机号当前的彩铃；"已订购"：用户设置过的彩铃数
     */
    private void queryColorRing(final int[] ringCounts) {
        // Cancels any earlier pair first, so after repeated loads an older answer cannot redraw
        // the rows after a newer one.
        cancelColorRingRequests();
        String phoneNumber = UserMgr.getInstance().getPhoneNumber();
        QueryUserDefaultRingRequest.Builder ringBuilder = QueryUserDefaultRingRequest.newBuilder();
        ringBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        ringBuilder.setPno(phoneNumber);
        mColorRingRequest = KuYinRequestAPI.getInstance().request(new QueryUserDefaultRingParams(ringBuilder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // Cleared on every outcome, so a later cancel skips a request that has
                        // already finished.
                        mColorRingRequest = null;
                        if (mBaseView != null && result instanceof QueryUserDefaultRingResult && result.requestSuccess()
                                && ((QueryUserDefaultRingResult) result).ringResItem != null) {
                            mBaseView.updatePlayableItem(ITEM_ID_CR, ((QueryUserDefaultRingResult) result).ringResItem.title);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mColorRingRequest = null;
                    }
                }, null);
        QueryUserSetRingRequest.Builder listBuilder = QueryUserSetRingRequest.newBuilder();
        listBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        listBuilder.setPno(phoneNumber);
        mOrderedRequest = KuYinRequestAPI.getInstance().request(new QueryUserSetRingParams(listBuilder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        mOrderedRequest = null;
                        if (mBaseView != null && result instanceof QueryUserSetRingResult && result.requestSuccess()) {
                            // Takes the larger of the reported total and the number of items in
                            // this answer, then narrows it to int; for example, a total of 0 with
                            // 3 items shows 3.
                            ringCounts[0] = (int) Math.max(result.total, ((QueryUserSetRingResult) result).size());
                            mBaseView.updateManagerItem(ITEM_ID_RING_MANAGER, ringCounts, null);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mOrderedRequest = null;
                    }
                }, null);
    }

    /**
     * Does nothing for handles that are already cleared, and nulls each one after cancelling so
     * the next check sees no pending request.
     */
    private void cancelColorRingRequests() {
        if (mColorRingRequest != null) {
            mColorRingRequest.cancel();
            mColorRingRequest = null;
        }
        if (mOrderedRequest != null) {
            mOrderedRequest.cancel();
            mOrderedRequest = null;
        }
    }

    /**
     * 手机当前该类铃声的名称；没有设置时为空串（页面显示为"未知"）
     */
    public String getLocalRingName(int ringtoneType) {
        // Returns an empty string when no ring is set, the ring cannot be opened, it has no title,
        // or any lookup throws.
        Uri uri = getLocalRingUri(ringtoneType);
        if (uri == null) {
            return "";
        }
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);
            String title = ringtone != null ? ringtone.getTitle(mContext) : null;
            return title != null ? title : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null both when no ring is set and when reading the setting throws.
     */
    private Uri getLocalRingUri(int ringtoneType) {
        try {
            return RingtoneManager.getActualDefaultRingtoneUri(mContext, ringtoneType);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- 试听

    public void clickPlayCRing(int position, IPlayStatusChange playStatusChange) {
        // Without a login this opens the login page; logged in without a phone, it opens phone
        // binding. Only after both checks pass is the preview stopped and the change page opened.
        if (!checkLogin()) {
            return;
        }
        if (!UserMgr.getInstance().hasPhoneNumber()) {
            goBindPhone();
            return;
        }
        // 彩铃在运营商侧，手机上没有可试听的文件：停止正在试听的铃声，打开彩铃的更换页
        stopPlay();
        clickChangeCRing();
    }

    public void clickPlayPhoneRing(int position, IPlayStatusChange playStatusChange) {
        playLocalRing(position, RingtoneManager.TYPE_RINGTONE, playStatusChange);
    }

    public void clickPlaySmsRing(int position, IPlayStatusChange playStatusChange) {
        playLocalRing(position, RingtoneManager.TYPE_NOTIFICATION, playStatusChange);
    }

    public void clickPlayAlarmRing(int position, IPlayStatusChange playStatusChange) {
        playLocalRing(position, RingtoneManager.TYPE_ALARM, playStatusChange);
    }

    public void clickPlayNotiRing(int position, IPlayStatusChange playStatusChange) {
        playLocalRing(position, RingtoneManager.TYPE_NOTIFICATION, playStatusChange);
    }

    /**
     * 点击正在试听的一行则停止；否则停止别的播放，试听该类铃声
     */
    private void playLocalRing(final int position, int ringtoneType, final IPlayStatusChange playStatusChange) {
        // Read before stopPlay, which clears both fields; so a second tap on the row that is
        // previewing just stops it.
        boolean samePosition = mMediaPlayer != null && mPlayingPosition == position;
        stopPlay();
        if (samePosition) {
            return;
        }
        // When the system has no ring for this type, a toast is shown and no player is created;
        // stopPlay has already cleared the state.
        Uri uri = getLocalRingUri(ringtoneType);
        if (uri == null) {
            Toast.makeText(mContext, R.string.biz_mine_no_local_ring, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stops the app's shared audio player so it does not sound over this preview.
        PlayerController.getInstance().forceStopPlayer();
        // Set before preparing, so isPlaying and stopPlay see this row while the player is still
        // preparing.
        mPlayingPosition = position;
        mPlayStatusChange = playStatusChange;
        if (playStatusChange != null) {
            playStatusChange.refreshPlayItem(position);
            playStatusChange.updatePlayState(position, PlayState.OPENING);
        }
        // Stored in the field before preparing, so a stopPlay during preparation releases it, and
        // a late onPrepared then fails the identity check.
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            player.setDataSource(mContext, uri);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Drops a late callback from a player that stopPlay or a newer preview has
                    // replaced.
                    if (mp != mMediaPlayer) {
                        return;
                    }
                    mp.start();
                    if (mPlayStatusChange != null) {
                        mPlayStatusChange.updatePlayState(position, PlayState.PLAYING);
                    }
                    // Progress polling starts only after start, because position and duration are
                    // not meaningful earlier.
                    mHandler.post(mProgressRunnable);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp == mMediaPlayer) {
                        // A natural end is handled like a stop, which resets the row to not
                        // playing.
                        stopPlay();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp == mMediaPlayer) {
                        stopPlay();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // Preparation runs in the background; playback begins in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            // Any setup failure releases the player and resets the row before the toast.
            stopPlay();
            Toast.makeText(mContext, R.string.biz_mine_play_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止试听，把该行恢复为未播放
     */
    public void stopPlay() {
        // Polling is cancelled first so the runnable cannot run against a released player.
        mHandler.removeCallbacks(mProgressRunnable);
        MediaPlayer player = mMediaPlayer;
        // The field is cleared before release so callbacks from this player fail their identity
        // checks.
        mMediaPlayer = null;
        if (player != null) {
            try {
                // Any exception from release is ignored so the state reset below still happens.
                player.release();
            } catch (Exception e) {
                // 已释放
            }
        }
        // Copied to locals and cleared before notifying, so a callback that calls back into this
        // presenter sees nothing playing; with position -1 and no callback, a repeated call does
        // nothing.
        int position = mPlayingPosition;
        IPlayStatusChange playStatusChange = mPlayStatusChange;
        mPlayingPosition = -1;
        mPlayStatusChange = null;
        if (playStatusChange != null && position >= 0) {
            playStatusChange.updatePlayState(position, PlayState.STOP);
            playStatusChange.refreshPlayItem(position);
        }
    }

    public boolean isPlaying(int position) {
        // True from the moment a preview is set up, including while it prepares, until stopPlay
        // runs.
        return mMediaPlayer != null && mPlayingPosition == position;
    }

    // ---------------------------------------------------------------- 更换铃声

    public void clickChangeCRing() {
        // The color ring needs a login and a bound phone number; the local ring changes below need
        // neither.
        if (!checkLogin()) {
            return;
        }
        if (!UserMgr.getInstance().hasPhoneNumber()) {
            goBindPhone();
            return;
        }
        goChangeRing(SET_MODE_CR);
    }

    public void clickChangePhoneRing() {
        goChangeRing(SET_MODE_PHONE);
    }

    public void clickChangeSmsRing() {
        goChangeRing(SET_MODE_SMS);
    }

    public void clickChangeAlarmRing() {
        goChangeRing(SET_MODE_ALARM);
    }

    public void clickChangeNotiRing() {
        goChangeRing(SET_MODE_NOTIFICATION);
    }

    /**
     * 更换页交回选中铃声的文件（path、name、id），设为手机的该类铃声；彩铃在更换页里直接设置
     */
    private void goChangeRing(final int setMode) {
        // Stops any preview so it does not keep playing behind the change page.
        stopPlay();
        Bundle args = new Bundle();
        args.putInt("setmode", setMode);
        // The result arrives only when the context is a BaseActivity; otherwise the page opens
        // without it and no ring is set here.
        startFragment(FRAGMENT_CHANGE_RING, args, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                // Only an OK result with data is acted on; for example, alarm mode 4 minus one
                // gives helper type 3. A missing copy2SysDir extra is read as false.
                if (resultCode == Activity.RESULT_OK && data != null && setMode != SET_MODE_CR) {
                    // SetLocalRingHelper 的类型：1来电 2短信 3闹铃 4通知
                    SetLocalRingHelper.setLocalRing(mContext, setMode - 1, data.getStringExtra("path"),
                            data.getStringExtra("name"), data.getStringExtra("id"),
                            data.getBooleanExtra("copy2SysDir", false));
                }
            }
        });
    }

    // ---------------------------------------------------------------- 头部、会员

    public void clickUserMainPage() {
        if (!checkLogin()) {
            return;
        }
        Bundle args = new Bundle();
        // Passes the current user's own id, so the main page shows this user.
        args.putString("user_id", UserMgr.getInstance().getUsId());
        startFragment(FRAGMENT_USER_MAIN_PAGE, args);
    }

    public void clickSetting() {
        startActivity(ACTIVITY_SETTINGS, null);
    }

    public void clickMsg() {
        if (!checkLogin()) {
            return;
        }
        // The new-message flag is cleared before the message page opens.
        RedPointManager.getInstance().setHasNewMsg(false);
        startFragment(FRAGMENT_MESSAGE_CENTER, null);
    }

    public void clickMemberCenter() {
        // When the user module is available it opens the VIP page itself; otherwise the VIP
        // fragment is started directly by name.
        IUser user = Router.getInstance().getUserImpl();
        if (user != null) {
            user.goVipCenterPage(mContext, mStatsEntryInfo, null);
        } else {
            startFragment(FRAGMENT_VIP_CENTER, null);
        }
    }

    public void clickGoldMarket() {
        if (!checkLogin()) {
            return;
        }
        startWebPage(R.string.biz_mine_goldcoin_market_url, R.string.biz_mine_goldcoin_title);
    }

    // ---------------------------------------------------------------- 我的铃声

    public void clickMyRingOrder() {
        // 已订购的彩铃在彩铃的更换页里管理
        clickChangeCRing();
    }

    public void clickMyRingDiy() {
        if (!checkLogin()) {
            return;
        }
        Bundle args = new Bundle();
        // The DIY list is queried for the current user's id.
        args.putString("my_diy_ring_query_user_id", UserMgr.getInstance().getUsId());
        startFragment(FRAGMENT_MY_DIY_RING, args);
    }

    public void clickMyRingDownload() {
        // The download list needs no login and opens directly.
        startFragment(FRAGMENT_MY_DOWNLOAD_RING, null);
    }

    public void clickMyRingStore() {
        if (!checkLogin()) {
            return;
        }
        startFragment(FRAGMENT_MY_COLLECT_RING, null);
    }

    /**
     * 设来电、短信或闹铃不成功时安装设铃声插件：打开插件的下载页
     */
    public void installPlugin() {
        startWebPage(R.string.biz_mine_ring_plugin_url, R.string.biz_mine_install_plugin);
    }

    // ---------------------------------------------------------------- 我的视频

    public void clickMyMvDiy() {
        if (!checkLogin()) {
            return;
        }
        startFragment(FRAGMENT_MY_MV_DIY, null);
    }

    public void clickMyMvStore() {
        if (!checkLogin()) {
            return;
        }
        startFragment(FRAGMENT_MY_MV_COLLECT, null);
    }

    public void clickMyMvHistory() {
        if (!checkLogin()) {
            return;
        }
        startFragment(FRAGMENT_MY_MV_HISTORY, null);
    }

    // ---------------------------------------------------------------- 正在使用：壁纸与来电秀

    public void clickUsingWallpaper() {
        startFragment(FRAGMENT_USING_WALLPAPER, null);
    }

    public void clickWallpaperHistory() {
        startFragment(FRAGMENT_CHANGE_WALLPAPER, null);
    }

    public void clickSetOrChangeWallpaper() {
        startFragment(FRAGMENT_CHANGE_WALLPAPER, null);
    }

    /**
     * 本地来电秀（来电时自己看到的视频）：预览模式1
     */
    public void clickSetOrChangePhoneShow() {
        goChangeMv(1);
    }

    /**
     * 网络来电秀（去电时对方看到的视频）：预览模式2
     */
    public void clickSetOrChangeCallShow() {
        if (!checkLogin()) {
            return;
        }
        goChangeMv(2);
    }

    public void clickPhoneShowPreview() {
        // Opens the current local show's detail page, or the change-video page when no show is set
        // or the video module is unavailable.
        if (!openMvDetail(mLocalShow)) {
            clickSetOrChangePhoneShow();
        }
    }

    public void clickCallShowPreview() {
        // Same fallback for the network show, whose change path also requires a login.
        if (!openMvDetail(mNetShow)) {
            clickSetOrChangeCallShow();
        }
    }

    public void clickVideoRingHelper() {
        startWebPage(R.string.biz_mine_video_ring_helper_url, R.string.biz_mine_video_ring_helper);
    }

    /**
     * Stops any preview, then opens the change-video page in set mode with the given preview mode.
     */
    private void goChangeMv(int previewMode) {
        stopPlay();
        Bundle args = new Bundle();
        args.putInt("bundle_argument_preview_mode", previewMode);
        args.putBoolean("is_set_type", true);
        startFragment(FRAGMENT_CHANGE_MV, args);
    }

    private boolean openMvDetail(MvDetail mvDetail) {
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        // Returns false and opens nothing for a null show, a show without an id, or a missing
        // video module.
        if (mvDetail == null || mvDetail.id == null || mvRing == null) {
            return false;
        }
        MvDetailPresenter.remember(mvDetail);
        mvRing.goMVDetail(mContext, mvDetail.id);
        return true;
    }

    // ---------------------------------------------------------------- 其他入口

    public void clickMyContacts() {
        startActivity(ACTIVITY_CONTACTS_RING, null);
    }

    public void clickFeedBack() {
        startWebPage(R.string.biz_mine_feedback_url, R.string.biz_mine_tab_item_feedback);
    }

    public void clickGameCenter() {
        startWebPage(R.string.biz_mine_game_center_url, R.string.biz_mine_game_center);
    }

    public void clickExchangeCenter() {
        if (!checkLogin()) {
            return;
        }
        startWebPage(R.string.biz_mine_exchange_center_url, R.string.biz_mine_tab_item_exchange_center);
    }

    public void clickCompanyColorring() {
        startWebPage(R.string.biz_mine_company_colorring_url, R.string.biz_mine_company_colorring);
    }

    // ---------------------------------------------------------------- 页面跳转

    /**
     * 已登录返回true；未登录时打开登录页并返回false
     */
    private boolean checkLogin() {
        if (UserMgr.getInstance().isLogin()) {
            return true;
        }
        // goLogin needs a BaseActivity; otherwise the login activity is started by class name and
        // no result comes back.
        IUser user = Router.getInstance().getUserImpl();
        if (user != null && mContext instanceof BaseActivity) {
            user.goLogin((BaseActivity) mContext, true, REQUEST_CODE_LOGIN, null);
        } else {
            startActivity(ACTIVITY_LOGIN, null);
        }
        return false;
    }

    private void goBindPhone() {
        IUser user = Router.getInstance().getUserImpl();
        if (user != null && mContext instanceof BaseActivity) {
            // Reuses the login request code; the fallback starts the bind activity by class name.
            user.goBindPhone((BaseActivity) mContext, false, false, REQUEST_CODE_LOGIN, null);
        } else {
            startActivity(ACTIVITY_BIND_PHONE, null);
        }
    }

    private void startWebPage(int urlResId, int titleResId) {
        Bundle args = new Bundle();
        // The URL and title both come from string resources, resolved when the page is opened.
        args.putString(WebViewFragment.KEY_WEBVIEW_URL, mContext.getString(urlResId));
        args.putString(WebViewFragment.KEY_WEBVIEW_TITLE, mContext.getString(titleResId));
        startFragment(WebViewFragment.class.getName(), args);
    }

    private void startFragment(String fragmentClassName, Bundle args) {
        startFragment(fragmentClassName, args, null);
    }

    /**
     * @param resultTask 不为null时等待页面的返回结果（需要从 BaseActivity 打开）
     */
    private void startFragment(String fragmentClassName, Bundle args, ActivityResultTask resultTask) {
        // Every fragment page is hosted by BaseTitleFragmentActivity, which receives the fragment
        // class name as an extra.
        Intent intent = new Intent(mContext, BaseTitleFragmentActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        // Set after the args, so it overrides any args entry that uses the same key.
        intent.putExtra(KEY_FRAGMENT_CLASS_NAME, fragmentClassName);
        // Only this path can deliver a result; with a non-BaseActivity context the call falls
        // through to launch and the task never runs.
        if (resultTask != null && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startActivityForResult(intent, REQUEST_CODE_CHANGE_RING, resultTask);
            return;
        }
        launch(intent);
    }

    private void startActivity(String activityClassName, Bundle args) {
        Intent intent = new Intent();
        // The class name is resolved inside this context's own package.
        intent.setClassName(mContext, activityClassName);
        if (args != null) {
            intent.putExtras(args);
        }
        launch(intent);
    }

    private void launch(Intent intent) {
        // Android requires a new task when an activity is started from a context that is not an
        // activity.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.biz_mine_page_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancelRequest() {
        // Stops the preview and cancels the two phone-number queries; the network-show and count
        // queries are left running.
        stopPlay();
        cancelColorRingRequests();
    }

    @Override
    public void destroy() {
        super.destroy();
        // After the base teardown, drops every pending handler message, including the progress
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
    }
}
