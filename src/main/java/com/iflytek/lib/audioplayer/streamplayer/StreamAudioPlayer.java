/*
 * Plays a URL through a MediaPlayer. setDataSource records the URL, and prepare creates or resets
 * the MediaPlayer, registers this object as its listener and starts asynchronous preparation.
 * onPrepared then marks the source READY so play can start it. When a saver is set and the URL is
 * http or https, a separate thread downloads the same URL and copies it into the saver, then
 * signals the data end; without a saver, a 100-percent buffering update signals it instead. mState
 * gates play, pause, resume and stop. Opening, start, pause, stop, data-end and error notices are
 * posted to the handler, while the prepared, completion and buffering listeners are called
 * straight from the MediaPlayer callbacks.
 */
package com.iflytek.lib.audioplayer.streamplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays an audio stream from a URL with the system MediaPlayer. When an audio saver is set, the
 * stream is also copied into it as it is received (the cache copy of the item); the end of that
 * copy, or full buffering without a saver, is the stream's data end. Listener calls are made on the
 * handler given at construction.
 */
public class StreamAudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "StreamAudioPlayer";

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(StreamAudioPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(StreamAudioPlayer player);
    }

    public interface OnErrorListener {
        void onError(StreamAudioPlayer player, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(StreamAudioPlayer player);
    }

    public interface OnOpeningListener {
        void onOpening(StreamAudioPlayer player);
    }

    public interface OnStartedListener {
        void onStarted(StreamAudioPlayer player);
    }

    public interface OnPausedListener {
        void onPaused(StreamAudioPlayer player);
    }

    public interface OnStoppedListener {
        void onStopped(StreamAudioPlayer player);
    }

    public interface OnStreamDataEndListener {
        void onStreamDataEnd(StreamAudioPlayer player);
    }

    /**
     * The constructor falls back to a main-looper handler when given null.
     */
    private final Handler mHandler;
    private MediaPlayer mMediaPlayer;
    /**
     * Set by the control methods and the MediaPlayer callbacks; play, pause, resume, stop and the
     * time getters check it.
     */
    private volatile PlayState mState = PlayState.UNINIT;
    private String mUrl;
    /**
     * Stored with the URL and only returned by getFormat; playback here does not use it.
     */
    private int mFormat;
    /**
     * Only stored and returned in this class; defaults to true.
     */
    private boolean mUseFragmentDownload = true;
    /**
     * Closed by the copy thread when one runs, otherwise by stopSaving; stopSaving also drops the
     * reference.
     */
    private OutputStream mAudioSaver;
    /**
     * The running copy thread or null; stopSaving interrupts it.
     */
    private Thread mSaveThread;
    /**
     * Makes onStreamDataEnd fire once per source; prepare and resetReady clear it.
     */
    private boolean mDataEnded;

    private OnBufferingUpdateListener mBufferingListener;
    private OnCompletionListener mCompletionListener;
    private OnErrorListener mErrorListener;
    private OnPreparedListener mPreparedListener;
    private OnOpeningListener mOpeningListener;
    private OnStartedListener mStartedListener;
    private OnPausedListener mPausedListener;
    private OnStoppedListener mStoppedListener;
    private OnStreamDataEndListener mDataEndListener;

    public StreamAudioPlayer(Handler handler) {
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mBufferingListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mErrorListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mPreparedListener = l;
    }

    /**
     * The listener told when the source starts opening.
     */
    public void setOnPrepareingListener(OnOpeningListener l) {
        mOpeningListener = l;
    }

    public void setOnStartedListener(OnStartedListener l) {
        mStartedListener = l;
    }

    public void setOnPausedListener(OnPausedListener l) {
        mPausedListener = l;
    }

    public void setOnStoppedListener(OnStoppedListener l) {
        mStoppedListener = l;
    }

    public void setOnStreamDataEndListener(OnStreamDataEndListener l) {
        mDataEndListener = l;
    }

    /**
     * Where a copy of the received stream is written; it is closed at the end of the stream.
     */
    public void setAudioSaver(OutputStream saver) {
        // Must be set before prepare, because startSaving reads it there; stopSaving clears it, so
        // each new source needs its own saver.
        mAudioSaver = saver;
    }

    public void setUseFragmentDownload(boolean use) {
        mUseFragmentDownload = use;
    }

    public boolean isUseFragmentDownload() {
        return mUseFragmentDownload;
    }

    public void setDataSource(String url) {
        // Format 0 when none is given.
        setDataSource(url, 0);
    }

    /**
     * The stream's URL and its audio format code (as the item gives it).
     */
    public void setDataSource(String url, int format) {
        mUrl = url;
        mFormat = format;
    }

    public int getFormat() {
        return mFormat;
    }

    /**
     * Makes the player ready for a new source after an earlier one.
     */
    public void resetReady() {
        // Stops copying and drops the saver, and resets rather than releases the MediaPlayer so
        // prepare can reuse it. UNINIT makes stop a no-op until the next prepare.
        stopSaving();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        mDataEnded = false;
        mState = PlayState.UNINIT;
    }

    /**
     * Opens the source; onPrepared follows when it can be played.
     */
    public void prepare() {
        // With no URL, error (-1, 0) is posted and the state is left as it was.
        if (mUrl == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mErrorListener != null) {
                        mErrorListener.onError(StreamAudioPlayer.this, -1, 0);
                    }
                }
            });
            return;
        }
        // One MediaPlayer is reused across sources; reset returns it to the idle state so a new
        // data source can be set.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mDataEnded = false;
        mState = PlayState.OPENING;
        post(new Runnable() {
            @Override
            public void run() {
                if (mOpeningListener != null) {
                    mOpeningListener.onOpening(StreamAudioPlayer.this);
                }
            }
        });
        try {
            // Any IOException or RuntimeException here is logged and goes through reportError,
            // which sets STOP; no copy starts then.
            mMediaPlayer.setDataSource(mUrl);
            // PREPARE lasts until onPrepared sets READY.
            mState = PlayState.PREPARE;
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Logger.log().e(TAG, "cannot open " + mUrl + ": " + e.getMessage());
            reportError(-1, 0);
            return;
        }
        // The copy starts only after preparation was requested without error.
        startSaving();
    }

    private void startSaving() {
        // Copied to locals so the thread keeps this saver and URL even after stopSaving clears the
        // fields.
        final OutputStream saver = mAudioSaver;
        final String url = mUrl;
        // With a non-http URL, a set saver is not written to; stopSaving closes it later.
        if (saver == null || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        mSaveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                try {
                    // A second connection to the same URL, separate from the one MediaPlayer
                    // opens.
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    in = conn.getInputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        // The interrupt from stopSaving is checked once per chunk. Returning skips
                        // dataEnd, but the finally still closes the streams.
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        saver.write(buf, 0, n);
                    }
                    saver.flush();
                    // The data end is signalled only after the whole stream was copied and
                    // flushed.
                    dataEnd();
                } catch (IOException e) {
                    // A failed copy is only logged, with no data end and no error listener call.
                    Logger.log().e(TAG, "stream copy failed: " + e.getMessage());
                } finally {
                    FileHelper.closeObjectSilent(in);
                    // The saver is closed on every exit of the thread.
                    FileHelper.closeObjectSilent(saver);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "stream-saver");
        mSaveThread.start();
    }

    private void stopSaving() {
        if (mSaveThread != null) {
            // A running thread closes the saver itself once it leaves; without a thread, the saver
            // is closed here.
            mSaveThread.interrupt();
            mSaveThread = null;
        } else if (mAudioSaver != null) {
            FileHelper.closeObjectSilent(mAudioSaver);
        }
        mAudioSaver = null;
    }

    private void dataEnd() {
        post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread. The flag stops the copy path and repeated
                // 100-percent buffering updates from reporting the end more than once.
                if (!mDataEnded) {
                    mDataEnded = true;
                    if (mDataEndListener != null) {
                        mDataEndListener.onStreamDataEnd(StreamAudioPlayer.this);
                    }
                }
            }
        });
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }

    private void reportError(final int what, final int extra) {
        // STOP is set at once, and the listener call is posted.
        mState = PlayState.STOP;
        post(new Runnable() {
            @Override
            public void run() {
                if (mErrorListener != null) {
                    mErrorListener.onError(StreamAudioPlayer.this, what, extra);
                }
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // READY is the only state play accepts, so a play call before this point does nothing.
        mState = PlayState.READY;
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With STOP set, a later stop only ends the saving and posts no onStopped.
        mState = PlayState.STOP;
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError(what, extra);
        // Returning true marks the error handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mBufferingListener != null) {
            mBufferingListener.onBufferingUpdate(this, percent);
        }
        // Only without a saver does full buffering count as the data end; with a saver, the copy
        // thread decides it.
        if (percent >= 100 && mAudioSaver == null) {
            dataEnd();
        }
    }

    /**
     * Starts playing a prepared source.
     */
    public void play() {
        // Nothing happens while still in PREPARE; the caller must wait for onPrepared.
        if (mMediaPlayer == null || mState != PlayState.READY) {
            return;
        }
        mMediaPlayer.start();
        mState = PlayState.PLAYING;
        post(new Runnable() {
            @Override
            public void run() {
                if (mStartedListener != null) {
                    mStartedListener.onStarted(StreamAudioPlayer.this);
                }
            }
        });
    }

    public boolean pause() {
        if (mMediaPlayer == null || mState != PlayState.PLAYING) {
            return false;
        }
        mMediaPlayer.pause();
        mState = PlayState.PAUSED;
        post(new Runnable() {
            @Override
            public void run() {
                if (mPausedListener != null) {
                    mPausedListener.onPaused(StreamAudioPlayer.this);
                }
            }
        });
        return true;
    }

    public boolean resume() {
        // Resume reuses the started listener, so a first start and a resume both arrive as
        // onStarted.
        if (mMediaPlayer == null || mState != PlayState.PAUSED) {
            return false;
        }
        mMediaPlayer.start();
        mState = PlayState.PLAYING;
        post(new Runnable() {
            @Override
            public void run() {
                if (mStartedListener != null) {
                    mStartedListener.onStarted(StreamAudioPlayer.this);
                }
            }
        });
        return true;
    }

    public void stop() {
        // Saving stops even when the player is idle or already stopped.
        stopSaving();
        if (mMediaPlayer == null || mState == PlayState.UNINIT || mState == PlayState.STOP) {
            return;
        }
        // reset keeps the MediaPlayer for the next prepare.
        mMediaPlayer.reset();
        mState = PlayState.STOP;
        post(new Runnable() {
            @Override
            public void run() {
                if (mStoppedListener != null) {
                    mStoppedListener.onStopped(StreamAudioPlayer.this);
                }
            }
        });
    }

    public void release() {
        stopSaving();
        if (mMediaPlayer != null) {
            // Frees the native player; a later prepare creates a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mState = PlayState.UNINIT;
    }

    public boolean isPlaying() {
        return mState == PlayState.PLAYING;
    }

    /**
     * The state as the player really is.
     */
    public PlayState getRealState() {
        return mState;
    }

    public int getCurTime() {
        // 0 unless playing or paused.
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
        // MediaPlayer gives -1 when no duration is known, as for live streams; that becomes 0
        // here.
        return Math.max(0, mMediaPlayer.getDuration());
    }
}
