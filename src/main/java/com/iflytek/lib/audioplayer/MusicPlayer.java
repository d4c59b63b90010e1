/*
 * Drives one reused MediaPlayer through PlayState: play resets or creates it, sets the source and
 * prepares asynchronously in OPENING, and the prepared callback seeks and starts it, passing READY
 * to PLAYING. Completion, errors and stop end in STOP; release returns to UNINIT. Pause, resume,
 * seeks and time queries check the state first, so calls in the wrong state return false or 0 or
 * do nothing. Each event goes to every listener over a copy of the list, so listeners can be added
 * or replaced inside a callback.
 */
package com.iflytek.lib.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.iflytek.lib.utility.logprinter.Logger;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a URL, a file or a part of a file descriptor with the system MediaPlayer, keeps the
 * PlayState and tells the listeners each step: opening, prepared, started, paused, stopped,
 * finished, error.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "MusicPlayer";

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private PlayState mState = PlayState.UNINIT;
    private final List<PlayerEventListener> mListeners = new ArrayList<>();
    /**
     * Start offset of the current item, used once preparation ends; descriptor playback sets it to
     * 0.
     */
    private int mStartMillis;

    public MusicPlayer(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addPlayerListener(PlayerEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Makes the listener the only one.
     */
    public void setPlayerListener(PlayerEventListener listener) {
        mListeners.clear();
        addPlayerListener(listener);
    }

    public PlayState getState() {
        return mState;
    }

    private MediaPlayer newPlayer() {
        if (mMediaPlayer != null) {
            // reset puts a reused player back to idle so a new source can be set; listeners are
            // reattached either way.
            mMediaPlayer.reset();
        } else {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        return mMediaPlayer;
    }

    /**
     * Plays the URL or file path from startMillis on.
     */
    public void play(String url, int startMillis) {
        mStartMillis = startMillis;
        try {
            // Any exception from setting the source or from prepareAsync inside open is caught
            // here and reported through fail with code -1.
            newPlayer().setDataSource(url);
            open();
        } catch (Exception e) {
            fail(-1, e.getMessage());
        }
    }

    /**
     * Plays length bytes of the descriptor from offset on.
     */
    public void play(FileDescriptor fd, long offset, long length) {
        // Clears an offset left from an earlier URL play, so a descriptor is played from its
        // start.
        mStartMillis = 0;
        try {
            newPlayer().setDataSource(fd, offset, length);
            open();
        } catch (Exception e) {
            fail(-1, e.getMessage());
        }
    }

    private void open() {
        mState = PlayState.OPENING;
        for (PlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onOpening();
        }
        mMediaPlayer.prepareAsync();
    }

    private void fail(int what, String message) {
        Logger.log().e(TAG, "play error " + what + ": " + message);
        // Errors end in STOP, not UNINIT, so a later stop sends nothing and the next play reuses
        // the player.
        mState = PlayState.STOP;
        for (PlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onErrorOccured(what, message);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mState = PlayState.READY;
        for (PlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onPrepare();
        }
        // A start of 0 or less skips seeking; play(url, 5000) starts five seconds in.
        if (mStartMillis > 0) {
            mp.seekTo(mStartMillis);
        }
        mp.start();
        mState = PlayState.PLAYING;
        for (PlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onStarted();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mState = PlayState.STOP;
        for (PlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onFinished();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(what, "media player error " + what + "/" + extra);
        // Returning true consumes the error, so MediaPlayer does not also call onCompletion and
        // listeners get no onFinished.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (PlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onBuffering(percent);
        }
    }

    public boolean getMediaPlayState() {
        // Both the kept state and MediaPlayer must agree, so this is false while OPENING or READY.
        return mMediaPlayer != null && mState == PlayState.PLAYING && mMediaPlayer.isPlaying();
    }

    public boolean pause() {
        // Only PLAYING can pause; a second pause returns false and sends no event.
        if (mMediaPlayer == null || mState != PlayState.PLAYING) {
            return false;
        }
        mMediaPlayer.pause();
        mState = PlayState.PAUSED;
        for (PlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onPaused();
        }
        return true;
    }

    public boolean resume() {
        if (mMediaPlayer == null || mState != PlayState.PAUSED) {
            return false;
        }
        mMediaPlayer.start();
        mState = PlayState.PLAYING;
        for (PlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onStarted();
        }
        return true;
    }

    public void stop() {
        // UNINIT and STOP send no onStopped, but a stop while OPENING, READY or PAUSED resets and
        // notifies.
        if (mMediaPlayer == null || mState == PlayState.UNINIT || mState == PlayState.STOP) {
            return;
        }
        // reset rather than stop returns the player to idle, ready for newPlayer to set a fresh
        // source.
        mMediaPlayer.reset();
        mState = PlayState.STOP;
        for (PlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onStopped();
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mState = PlayState.UNINIT;
    }

    public int getCurrentTime() {
        // Position is read only while playing or paused; every other state gives 0.
        if (mMediaPlayer == null || (mState != PlayState.PLAYING && mState != PlayState.PAUSED)) {
            return 0;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (mMediaPlayer == null || (mState != PlayState.READY && mState != PlayState.PLAYING
                && mState != PlayState.PAUSED)) {
            return 0;
        }
        // MediaPlayer gives -1 when no duration is available; that becomes 0.
        return Math.max(0, mMediaPlayer.getDuration());
    }

    public void seekToProgress(int millis) {
        // Seeks in other states are dropped, not kept for later.
        if (mMediaPlayer != null && (mState == PlayState.PLAYING || mState == PlayState.PAUSED)) {
            mMediaPlayer.seekTo(millis);
        }
    }

    public void setVolume(float factor) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(factor, factor);
        }
    }
}
