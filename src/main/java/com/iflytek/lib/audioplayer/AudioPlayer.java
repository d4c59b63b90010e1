/*
 * Plays local, network and TTS audio through a MusicPlayer, and first fetches the real address
 * when an item has no URL yet. play() either starts the player at once with the item's URL and
 * start position, or calls requestUrl(), which marks a request as pending and asks the
 * UrlMusicItem to resolve its address with this object as the callback. onRequestUrlComplete()
 * plays the result or reports the failure, but only while that request is still pending. stop(),
 * release() and a newer play() clear the pending flag and cancel the item's request, so a late
 * answer is ignored. create() must run before play().
 */
package com.iflytek.lib.audioplayer;

import android.content.Context;

import com.iflytek.lib.audioplayer.item.PlayableItem;
import com.iflytek.lib.audioplayer.item.UrlMusicItem;
import com.iflytek.lib.utility.logprinter.Logger;

public class AudioPlayer extends ConcretePlayer implements PlayableItem.RequestUrlListener {
    public static final String TAG = "AudioPlayer";
    private UrlMusicItem mCurItem = null;
    private MusicPlayer mPlayer;
    /**
     * True from requestUrl() until the request completes or is cancelled by stop(), release() or a
     * newer play(); onRequestUrlComplete() acts only while it is set.
     */
    private boolean mIsReqeustUrl;

    private PlayerEventListener mListener;
    // 计算请求播放耗时
    private long mTime;

    @Override
    public void create(Context context) {
        if (mPlayer != null) {
            return;
        }

        mPlayer = new MusicPlayer(context);
        mIsReqeustUrl = false;
        if (mListener != null) {
            mPlayer.addPlayerListener(mListener);
        }

    }

    @Override
    public int getCurrentTime() {
        if (mPlayer != null) {
            return mPlayer.getCurrentTime();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public PlayState getState() {
        if (mPlayer != null) {
            return mPlayer.getState();
        } else {
            return PlayState.UNINIT;
        }
    }

    @Override
    public boolean isCompatible(PlayerType playerTypeID) {
        if (playerTypeID == null) {
            return false;
        }
        switch (playerTypeID) {
            case TypeLocalMusic:
            case TypeNetMusic:
            case TypeTTS:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isFetchingRealUrl() {
        return mIsReqeustUrl;
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.getMediaPlayState();
        } else {
            return false;
        }
    }

    @Override
    public boolean pause() {
        if (mPlayer != null) {
            return mPlayer.pause();
        } else {
            return false;
        }
    }

    /**
     * Returns -2 for an unsupported type and -5 before create(), otherwise 0; a return of 0 does
     * not mean sound has started, because the address may still be in flight. A request still
     * pending for the previous item is cancelled first, so its answer cannot start the wrong
     * track.
     */
    @Override
    public int play(PlayableItem songItem) {
        if (!isCompatible(songItem.getPlayerID())) {
            Logger.log().e(TAG, "播放器不兼容");
            return -2;
        }
        if (mPlayer == null) {
            Logger.log().e(TAG, "你还没有调用create方法，不能使用");
            return -5;
        }
        if (mIsReqeustUrl && mCurItem != null) {
            mCurItem.cancelReqeust();
        }
        mIsReqeustUrl = false;
        mCurItem = (UrlMusicItem) songItem;
        String url = mCurItem.getUrl();
        if (url != null) {
            mPlayer.play(url, mCurItem.getStartMills());
        } else {
            requestUrl();
        }
        return 0;
    }

    /**
     * Cancels the current item's request even when none is pending, then stops and frees the
     * player so that create() can build a new one.
     */
    @Override
    public void release() {
        mIsReqeustUrl = false;
        if (mCurItem != null) {
            mCurItem.cancelReqeust();
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public boolean resume() {
        if (mPlayer != null) {
            return mPlayer.resume();
        } else {
            return false;
        }
    }

    @Override
    public int seekTo(int offset) {
        if (mPlayer != null) {
            mPlayer.seekToProgress(offset);
        }
        return 0;
    }

    /**
     * When a player already exists, this calls the player's setPlayerListener, whereas create()
     * attaches the stored listener with addPlayerListener.
     */
    @Override
    public void setPlayerListener(PlayerEventListener listener) {
        mListener = listener;
        if (mPlayer != null && mListener != null) {
            mPlayer.setPlayerListener(mListener);
        }
    }

    @Override
    public int stop() {
        mIsReqeustUrl = false;
        if (mCurItem != null) {
            mCurItem.cancelReqeust();
        }
        if (mPlayer != null) {
            mPlayer.stop();
        }
        return 0;
    }

    /**
     * A cancelled request is treated as a stop, which also clears the pending flag and stops the
     * player.
     */
    @Override
    public void onReqeustUrlCancel() {
        stop();
    }

    @Override
    public void onRequestUrlComplete(String url, int error, String message) {
        // The pending flag is cleared on success and on failure alike. A failed request is
        // reported to the listener with error code 1 and the request's message. A result that comes
        // after play() moved on, stop() or release() is dropped.
        if (!mIsReqeustUrl) {
            return;
        }
        mIsReqeustUrl = false;
        if (error == 0) {
            Logger.log().e("somusic", "请求播放接口耗时：" + (System.currentTimeMillis() - mTime) + "毫秒");
            Logger.log().e("kuyin", "播放地址：" + url);
            mPlayer.play(url, mCurItem.getStartMills());
            if (mListener != null) {
                mListener.onRequestUrlEnd();
            }
        } else {
            if (mListener != null) {
                mListener.onErrorOccured(1, message);
            }
        }
    }

    @Override
    public void onReqeustUrlStart() {

    }

    private void requestUrl() {
        if (mCurItem == null) {
            return;
        }
        if (mListener != null) {
            mListener.onRequestUrlStart();
        }
        // The flag is set before the item is asked for its URL, so a callback that arrives during
        // mCurItem.requestUrl() itself is still accepted; mTime marks the start for the
        // elapsed-time log.
        mIsReqeustUrl = true;
        // 计算请求播放耗时
        mTime = System.currentTimeMillis();
        mCurItem.requestUrl(mPlayer.getContext(), this);
    }
}
