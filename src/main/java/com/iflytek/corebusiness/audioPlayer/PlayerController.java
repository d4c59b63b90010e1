/*
 * Drives one shared PlayerManager for every preview. play takes a page's list, index, listener and
 * status callback, stops whatever was current, and starts the chosen item from its play path.
 * PlayerManager events are reposted to the main thread, where notifyState writes the state into
 * the item and the status callback and starts or cancels a 200 ms progress poll. When a track
 * finishes, onPlayFinished stops it and may start the next index, first asking the page on a
 * mobile network unless the user already agreed. init must run before play, which returns -1 while
 * no player exists.
 */
package com.iflytek.corebusiness.audioPlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.audioplayer.PlayerEventListener;
import com.iflytek.lib.audioplayer.PlayerManager;
import com.iflytek.lib.audioplayer.item.NetUrlItem;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.system.ApnHelper;

import java.util.List;

/**
 * 新版本的全局播放控制：所有铃声试听共用一个播放器，同一时刻只播一个
 */
public class PlayerController {

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile PlayerController sInstance;

    /**
     * Progress poll period in milliseconds, giving five updates a second.
     */
    private static final int PROGRESS_INTERVAL = 200;

    private Context mContext;
    private PlayerManager mPlayerManager;

    /** 正在播放的列表、位置，及交给播放器该列表的页面 */
    private List<? extends IPlayResItem> mPlayList;
    /**
     * -1 means nothing is current; getCurPlayResItem treats any index outside mPlayList as no
     * item.
     */
    private int mPlayIndex = -1;
    private OnPlayerControllerListener mListener;
    /**
     * Belongs to the page that last called play, and is replaced even when that call only pauses
     * or resumes.
     */
    private IPlayStatusChange mPlayStatusChange;
    /** 移动网络下用户已同意继续自动播放（本次运行有效） */
    private boolean mAllowPhoneNetAutoPlay;
    /** 等待用户答复移动网络询问的下一首位置，没有时为-1 */
    private int mPendingIndex = -1;
    /**
     * Player events and the progress poll are handled on the main looper, in the order they were
     * posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            IPlayResItem item = getCurPlayResItem();
            // The poll ends itself once the item leaves PLAYING or nothing is current; notifyState
            // starts it again on the next PLAYING.
            if (item == null || mPlayerManager == null || item.getPlayState() != PlayState.PLAYING) {
                return;
            }
            int duration = mPlayerManager.getDuration();
            if (duration > 0) {
                // Uses long math so the product cannot overflow an int: 45000 ms of 180000 ms
                // gives 25. A duration of zero or less skips the update but keeps polling.
                int progress = (int) (mPlayerManager.getCurrentTime() * 100L / duration);
                item.updatePlayProgress(progress);
                if (mPlayStatusChange != null) {
                    mPlayStatusChange.updatePlayProgress(mPlayIndex, progress);
                }
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final PlayerEventListener mEventListener = new PlayerEventListener() {
        // URL request, buffering and stream-end events are ignored.
        @Override
        public void onRequestUrlStart() {
        }

        @Override
        public void onRequestUrlEnd() {
        }

        @Override
        public void onOpening() {
            // Each event is posted rather than handled inline, so item state only changes on the
            // main thread.
            mHandler.post(() -> notifyState(PlayState.OPENING));
        }

        @Override
        public void onPrepare() {
            mHandler.post(() -> notifyState(PlayState.PREPARE));
        }

        @Override
        public void onStarted() {
            mHandler.post(() -> notifyState(PlayState.PLAYING));
        }

        @Override
        public void onPaused() {
            mHandler.post(() -> notifyState(PlayState.PAUSED));
        }

        @Override
        public void onStopped() {
            mHandler.post(() -> notifyState(PlayState.STOP));
        }

        @Override
        public void onBuffering(int percent) {
        }

        @Override
        public void onStreamDataEnd() {
        }

        @Override
        public void onFinished() {
            mHandler.post(() -> onPlayFinished());
        }

        @Override
        public void onErrorOccured(int errorCode, String message) {
            // An error shows as STOP on the item, but the index stays current and onPlayerStop is
            // not called.
            mHandler.post(() -> notifyState(PlayState.STOP));
        }
    };

    private PlayerController() {
    }

    public static PlayerController getInstance() {
        if (sInstance == null) {
            synchronized (PlayerController.class) {
                if (sInstance == null) {
                    sInstance = new PlayerController();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context, so no screen is held by this singleton.
        mContext = context.getApplicationContext();
        // Only the first init creates the PlayerManager; later calls just store the context again.
        if (mPlayerManager == null) {
            mPlayerManager = new PlayerManager(true);
            mPlayerManager.create(mContext);
        }
    }

    /**
     * 客户端首页启动时调用：确保播放器已创建
     */
    public void initLaunch() {
        // Does nothing until init has stored a context, and creates nothing while a player exists.
        if (mPlayerManager == null && mContext != null) {
            init(mContext);
        }
    }

    public PlayerManager getPlayer() {
        return mPlayerManager;
    }

    /**
     * 无论当前播放的是什么都停止
     */
    public void forceStopPlayer() {
        // With a current item, stopCurrent also notifies the page and its listener. Otherwise the
        // player is only told to stop.
        if (getCurPlayResItem() != null) {
            stopCurrent(false);
        } else if (mPlayerManager != null) {
            mPlayerManager.stop();
        }
    }

    /**
     * 播放列表中 index 处的一首：点的是正在播放的一首时暂停，已暂停的继续；
     * 换成别的页面的列表时，先停掉并让原页面恢复展示
     *
     * @return 开始播放（或暂停、继续）的位置；列表或位置无效、播放器未创建时为-1
     */
    public int play(List<? extends IPlayResItem> list, int index, OnPlayerControllerListener listener,
                    IPlayStatusChange playStatusChange) {
        // An invalid index, a null entry or a missing player starts nothing.
        if (mPlayerManager == null || !ListUtils.isIndexValid(list, index) || list.get(index) == null) {
            return -1;
        }
        IPlayResItem item = list.get(index);
        IPlayResItem cur = getCurPlayResItem();
        // The same item from the same listener toggles: PLAYING pauses and PAUSED resumes. Any
        // other state, such as OPENING or STOP, falls through and starts the item again through
        // playIndex.
        if (item == cur && listener == mListener) {
            mPlayStatusChange = playStatusChange;
            if (item.getPlayState() == PlayState.PLAYING) {
                mPlayerManager.pause();
                return index;
            }
            if (item.getPlayState() == PlayState.PAUSED) {
                mPlayerManager.resume();
                return index;
            }
        }
        // Saved before stopCurrent, so the old page can still be told to restore its list after
        // its item is stopped.
        OnPlayerControllerListener oldListener = mListener;
        stopCurrent(false);
        // Set after stopCurrent, so the STOP for the old index still goes to the previous
        // callback.
        mPlayStatusChange = playStatusChange;
        // Only a move to a different listener makes the old page restore its list.
        if (oldListener != null && oldListener != listener) {
            oldListener.restorePlayListStatus();
        }
        mPlayList = list;
        mListener = listener;
        // A start from play counts as manual, so isAutoPlay is false.
        return playIndex(index, false);
    }

    private int playIndex(int index, boolean isAutoPlay) {
        IPlayResItem item = mPlayList.get(index);
        mPlayIndex = index;
        // Starting any index drops a pending phone-network question. A later continue then plays
        // nothing, because -1 is no valid index.
        mPendingIndex = -1;
        // The item shows OPENING at once, before the player's own onOpening arrives.
        item.updatePlayState(PlayState.OPENING);
        mPlayerManager.setPlayerListener(mEventListener);
        // Every item is handed to the player as a NetUrlItem built from its play path.
        mPlayerManager.play(new NetUrlItem(item.getResPlayPath(), mContext));
        if (mListener != null) {
            mListener.onPlayIndexChanged(item, index, isAutoPlay);
        }
        return index;
    }

    /**
     * 正在播放（或暂停中）的一首，没有时为null
     */
    public IPlayResItem getCurPlayResItem() {
        if (mPlayList != null && ListUtils.isIndexValid(mPlayList, mPlayIndex)) {
            return mPlayList.get(mPlayIndex);
        }
        return null;
    }

    /**
     * 页面停止它交给播放器的那一首；播放器已在播别的就不动
     */
    public void stopPlayer(IPlayResItem item, OnPlayerControllerListener listener) {
        // Only the page that started the item can stop it. A stale item, or a call from another
        // listener, is ignored.
        if (item != null && item == getCurPlayResItem() && listener == mListener) {
            stopCurrent(false);
        }
    }

    /**
     * 移动网络询问：用户同意继续自动播放
     */
    public void continuePlayAtPhoneNet() {
        // Set even when no index is pending, so auto-play on a mobile network no longer asks for
        // the rest of the process.
        mAllowPhoneNetAutoPlay = true;
        // mPendingIndex refers to mPlayList, and it was reset to -1 if playIndex ran since the
        // question was asked.
        if (mPlayList != null && ListUtils.isIndexValid(mPlayList, mPendingIndex)) {
            playIndex(mPendingIndex, true);
        }
    }

    /**
     * 移动网络询问：用户不再继续
     */
    public void cancelPlayAtPhoneNet() {
        mPendingIndex = -1;
    }

    private void stopCurrent(boolean isPlayNext) {
        IPlayResItem item = getCurPlayResItem();
        // The progress poll is removed even when nothing is current.
        mHandler.removeCallbacks(mProgressTask);
        if (item == null) {
            return;
        }
        // Position and duration are read before stop(), so onPlayerStop gets the values at the
        // moment of stopping.
        int position = mPlayerManager != null ? mPlayerManager.getCurrentTime() : 0;
        int duration = mPlayerManager != null ? mPlayerManager.getDuration() : 0;
        // A finished track has already ended in the player, so the player is not stopped again.
        if (!isPlayNext && mPlayerManager != null) {
            mPlayerManager.stop();
        }
        item.updatePlayState(PlayState.STOP);
        int index = mPlayIndex;
        // Cleared before the callbacks, so a listener calling getCurPlayResItem sees null.
        mPlayIndex = -1;
        if (mPlayStatusChange != null) {
            mPlayStatusChange.updatePlayState(index, PlayState.STOP);
        }
        if (mListener != null) {
            // A track that finished reports its full duration as the position: a 30000 ms track
            // gives 30000, 30000. One stopped at 12000 ms gives 12000, 30000.
            mListener.onPlayerStop(item, index, isPlayNext ? duration : position, duration, isPlayNext);
        }
    }

    private void notifyState(PlayState state) {
        IPlayResItem item = getCurPlayResItem();
        // Events arriving with no current item are dropped, such as the STOP that follows
        // stopCurrent clearing the index.
        if (item == null) {
            return;
        }
        item.updatePlayState(state);
        if (mPlayStatusChange != null) {
            mPlayStatusChange.updatePlayState(mPlayIndex, state);
        }
        // Any state change cancels the poll, and only PLAYING starts it again at once, so progress
        // freezes while paused.
        mHandler.removeCallbacks(mProgressTask);
        if (state == PlayState.PLAYING) {
            mHandler.post(mProgressTask);
        }
    }

    /**
     * 一首播放完毕：页面允许时接着播放下一首；移动网络下先询问用户
     */
    private void onPlayFinished() {
        // next is taken before stopCurrent sets mPlayIndex to -1, and the listener and list are
        // kept in locals across the onPlayerStop callback.
        int next = mPlayIndex + 1;
        OnPlayerControllerListener listener = mListener;
        List<? extends IPlayResItem> list = mPlayList;
        stopCurrent(true);
        // Nothing follows after the last item, or when the page refuses this index.
        if (listener == null || list == null || !ListUtils.isIndexValid(list, next) || !listener.canPlayNext(next)) {
            return;
        }
        // A mobile network means connected with a type string other than "wifi". With no network
        // at all, playback goes on without asking.
        boolean onPhoneNet = mContext != null && ApnHelper.hasNetwork(mContext)
                && !"wifi".equals(ApnHelper.getNetworkTypeString(mContext));
        if (onPhoneNet && !mAllowPhoneNetAutoPlay) {
            // The next index waits for continuePlayAtPhoneNet; cancelPlayAtPhoneNet just drops it.
            mPendingIndex = next;
            listener.onAskIsContinuallyPlayAtPhoneNet();
            return;
        }
        // Counts as automatic, so the page receives isAutoPlay true.
        playIndex(next, true);
    }
}
