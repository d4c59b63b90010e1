/*
 * Streams network and TTS audio through a StreamAudioPlayer that runs on a Handler supplied by the
 * caller, and can write the stream to the item's cache file. This object registers itself for
 * every callback of that player and forwards each one to the PlayerEventListener, read at the
 * moment the callback fires. play() opens the cache file, sets the data source and calls
 * prepare(); playback itself starts in onPrepared(). Items without a URL go through requestUrl()
 * first, and onRequestUrlComplete() prepares the resolved address only while that request is still
 * pending. The context, listener and player fields are public and are also used by the subclass.
 */
package com.iflytek.lib.audioplayer;

import android.content.Context;
import android.os.Handler;

import com.iflytek.lib.audioplayer.item.PlayableItem;
import com.iflytek.lib.audioplayer.item.UrlMusicItem;
import com.iflytek.lib.audioplayer.streamplayer.StreamAudioPlayer;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CacheStreamPlayer extends ConcretePlayer implements StreamAudioPlayer.OnBufferingUpdateListener,
        StreamAudioPlayer.OnCompletionListener, StreamAudioPlayer.OnErrorListener, StreamAudioPlayer.OnPreparedListener,
        PlayableItem.RequestUrlListener, StreamAudioPlayer.OnOpeningListener, StreamAudioPlayer.OnStartedListener,
        StreamAudioPlayer.OnStoppedListener, StreamAudioPlayer.OnStreamDataEndListener, StreamAudioPlayer.OnPausedListener {
    public static final String TAG = "CacheStreamPlayer";
    public Context mContext;
    public PlayerEventListener mListener;

    public StreamAudioPlayer mPlayer;
    private UrlMusicItem mCurItem = null;
    // 需要从外部手动传入
    private Handler mHandler;
    private boolean mIsReqeustUrl;
    private long mTime;// 为了算请求url耗时

    public CacheStreamPlayer(Handler handler) {
        mHandler = handler;
    }

    /**
     * 设置保存的路径
     *
     * @param path
     */
    private void setSaver(String path) {
        // A null path or a missing player leaves the saver as it was; if the file cannot be
        // opened, the stack trace is printed and playback goes on without saving.
        try {
            if (path != null && mPlayer != null) {
                FileOutputStream audioSaver = new FileOutputStream(path);
                mPlayer.setAudioSaver(audioSaver);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A second create() first calls release(), which also cancels any pending URL request, and
     * then builds a new player on the same Handler with this object registered for all of its
     * callbacks.
     */
    @Override
    public void create(Context context) {
        if (mPlayer != null) {
            release();
        }
        mContext = context;
        mPlayer = new StreamAudioPlayer(mHandler);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPrepareingListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnStartedListener(this);
        mPlayer.setOnPausedListener(this);
        mPlayer.setOnStreamDataEndListener(this);
        mPlayer.setOnStoppedListener(this);
    }

    @Override
    public int getCurrentTime() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getCurTime();
    }

    @Override
    public int getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public PlayState getState() {
        return mPlayer != null ? mPlayer.getRealState() : PlayState.UNINIT;
    }

    @Override
    public boolean isCompatible(PlayerType playerTypeID) {
        if (playerTypeID == null) {
            return false;
        }
        switch (playerTypeID) {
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
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    @Override
    public void onBufferingUpdate(StreamAudioPlayer mPlayer, int percent) {
        if (mListener != null) {
            mListener.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(StreamAudioPlayer mPlayer) {
        if (mListener != null) {
            mListener.onFinished();
        }
    }

    /**
     * Only what is passed on to the listener; extra is dropped and the message is null.
     */
    @Override
    public void onError(StreamAudioPlayer mPlayer, int what, int extra) {
        if (mListener != null) {
            mListener.onErrorOccured(what, null);
        }
    }


    @Override
    public void onOpening(StreamAudioPlayer mPlayer) {
        if(mListener != null){
            mListener.onOpening();
        }
    }

    @Override
    public void onPaused(StreamAudioPlayer mPlayer) {
        if(mListener != null){
            mListener.onPaused();
        }
    }

    /**
     * Starting here makes every successful prepare(), whether from play() or from a resolved URL,
     * begin playing as soon as the stream is ready; the parameter shadows the field, so it is the
     * player that sent the callback that starts.
     */
    @Override
    public void onPrepared(StreamAudioPlayer mPlayer) {
        if (mListener != null) {
            mListener.onPrepare();
        }
        mPlayer.play();
    }

    @Override
    public void onReqeustUrlCancel() {
        stop();
    }

    /**
     * The pending flag is cleared on both paths. A failed request reaches the listener as error
     * code 1 with the request's message. A result that comes after play() moved on, stop() or
     * release() is dropped.
     */
    @Override
    public void onRequestUrlComplete(String url, int error, String message) {
        if (!mIsReqeustUrl) {
            return;
        }
        mIsReqeustUrl = false;
        if (mPlayer == null) {
            return;
        }
        if (error == 0) {
            Logger.log().e("somusic", "请求播放接口耗时：" + (System.currentTimeMillis() - mTime) + "毫秒");
            Logger.log().e("kuyin", "播放地址：" + url);
            // Unlike the direct path in play(), the resolved URL is set without the item's format.
            mPlayer.setDataSource(url);
            mPlayer.setUseFragmentDownload(mCurItem.useSegmentedDownload());
            mPlayer.prepare();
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

    @Override
    public void onStarted(StreamAudioPlayer mPlayer) {
        if (mListener != null) {
            mListener.onStarted();
        }
    }

    @Override
    public void onStopped(StreamAudioPlayer mPlayer) {
        if (mListener != null) {
            mListener.onStopped();
        }
    }

    @Override
    public void onStreamDataEnd(StreamAudioPlayer mPlayer) {
        if (mListener != null) {
            mListener.onStreamDataEnd();
        }
    }

    @Override
    public boolean pause() {
        if (mPlayer != null) {
            return mPlayer.pause();
        }
        return false;
    }

    /**
     * Returns -2 for an unsupported type and -5 before create(), otherwise 0. The cache file is
     * set before either branch, so a direct URL and a URL fetched later are both saved to it.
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
        setSaver(mCurItem.getCacheFile());
        setVolume();
        if (url != null) {
            mPlayer.setUseFragmentDownload(mCurItem.useSegmentedDownload());
            mPlayer.setDataSource(url, mCurItem.getFormat());
            mPlayer.prepare();
        } else {
            requestUrl();
        }
        return 0;
    }

    /**
     * Cancels the item's request and releases the player without calling stop() on it first.
     */
    @Override
    public void release() {
        mIsReqeustUrl = false;
        if (mCurItem != null) {
            mCurItem.cancelReqeust();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public boolean resume() {
        if (mPlayer != null) {
            return mPlayer.resume();
        }
        return false;
    }

    /**
     * Returns 0 and leaves the stream position unchanged.
     */
    @Override
    public int seekTo(int offset) {
        return 0;
    }

    /**
     * Only stores the listener; each callback reads the field when it fires, so a listener set
     * before or after create() behaves the same.
     */
    @Override
    public void setPlayerListener(PlayerEventListener listener) {
        mListener = listener;
    }

    /**
     * Clears the pending flag and cancels the item's request before stopping, so a URL that
     * resolves afterwards is not prepared.
     */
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
     * The flag is raised before the item is called, so a result delivered during the call is still
     * accepted; mTime feeds the elapsed-time log in onRequestUrlComplete().
     */
    private void requestUrl() {
        if (mCurItem == null) {
            return;
        }
        if (mListener != null) {
            mListener.onRequestUrlStart();
        }
        mIsReqeustUrl = true;
        mTime = System.currentTimeMillis();// 为了算请求url耗时
        mCurItem.requestUrl(mContext, this);
    }

    private void setVolume() {
    }

    @Override
    public void setVolume(int left, int right) {
        super.setVolume(left, right);
        setVolume();
    }
}
