/*
 * Plays raw PCM items by opening an AudioTrack that matches the item's sample format and feeding
 * it from a thread of its own that reads the item in chunks. play first stops any earlier
 * playback, then builds the track, sets OPENING and starts playLoop. playLoop moves the state to
 * PLAYING, writes chunks and counts the bytes, and reports the natural end. pause, resume and stop
 * change the volatile state that the loop checks between chunks, and mPauseLock guards the pause
 * wait and its wake-up. Times come from the bytes written and the item's byte rate, and every
 * listener call is posted to the main looper.
 */
package com.iflytek.lib.audioplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.lib.audioplayer.item.PCMItemBase;
import com.iflytek.lib.audioplayer.item.PlayableItem;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.IOException;

/**
 * Plays PCM items through an AudioTrack, reading the item on a thread of its own. Listener calls
 * come on the main thread.
 */
public class PCMPlayer extends ConcretePlayer {

    private static final String TAG = "PCMPlayer";

    /**
     * Bound to the main looper, so callbacks posted from the play thread run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PlayerEventListener mListener;
    /**
     * Written by caller threads and read by the play thread. It stays UNINIT until create.
     */
    private volatile PlayState mState = PlayState.UNINIT;
    private PCMItemBase mItem;
    private AudioTrack mTrack;
    private Thread mThread;
    /**
     * Bytes handed to the track so far. Only the play thread adds to it, play resets it to 0, and
     * getCurrentTime reads it.
     */
    private volatile long mPlayedBytes;
    /**
     * Guards the OPENING-to-PLAYING step and the pause wait; resume and stop notify on it to wake
     * a paused loop.
     */
    private final Object mPauseLock = new Object();

    @Override
    public void create(Context context) {
        // Only the first create leaves UNINIT; later calls leave a running state untouched.
        if (mState == PlayState.UNINIT) {
            mState = PlayState.STOP;
        }
    }

    private int bytesPerSecond() {
        PCMItemBase.PcmProperties p = mItem.getPcmProperties();
        // For example, 16000 Hz mono 16-bit gives 16000*1*16/8 = 32000 bytes per second. The floor
        // of 1 keeps getCurrentTime and getDuration from dividing by zero when a property is 0.
        return Math.max(1, p.mSampleRateInHz * p.mChannel * p.mBitsPerSample / 8);
    }

    @Override
    public int getCurrentTime() {
        if (mItem == null) {
            return 0;
        }
        // For example, start 0 and 64000 played bytes at 32000 B/s give 2000 ms. The 1000L keeps
        // the product in long arithmetic.
        return (int) (mItem.getStartMillis() + mPlayedBytes * 1000L / bytesPerSecond());
    }

    @Override
    public int getDuration() {
        if (mItem == null) {
            return 0;
        }
        // For example, 320000 bytes at 32000 B/s gives 10000 ms.
        return (int) (mItem.getDataLength() * 1000L / bytesPerSecond());
    }

    @Override
    public PlayState getState() {
        return mState;
    }

    @Override
    public boolean isCompatible(PlayerType type) {
        return type == PlayerType.TypePCM;
    }

    @Override
    public boolean isFetchingRealUrl() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return mState == PlayState.PLAYING;
    }

    @Override
    public int play(PlayableItem item) {
        if (item == null || !isCompatible(item.getPlayerID()) || !(item instanceof PCMItemBase)) {
            return -2;
        }
        // Replacing mTrack through stop makes any old play thread see a different track and exit.
        stop();
        mItem = (PCMItemBase) item;
        PCMItemBase.PcmProperties p = mItem.getPcmProperties();
        // Any channel count other than 2 is played as mono, and any bit depth other than 8 as
        // 16-bit.
        int channelConfig = p.mChannel == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int encoding = p.mBitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int minBuf = AudioTrack.getMinBufferSize(p.mSampleRateInHz, channelConfig, encoding);
        // A negative error result from getMinBufferSize still yields 4096. playLoop reuses this
        // size for its read buffer.
        final int bufSize = Math.max(minBuf, 4096);
        try {
            mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, p.mSampleRateInHz, channelConfig, encoding,
                    bufSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            // On failure the item is closed and mTrack stays null from the earlier stop.
            // notifyError sets STOP and posts the error, and -1 is returned.
            Logger.log().e(TAG, "cannot open audio track: " + e.getMessage());
            try {
                mItem.close();
            } catch (IOException ignored) {
                // nothing left to read
            }
            notifyError(-1, e.getMessage());
            return -1;
        }
        float volume = getVolumeFactor();
        mTrack.setStereoVolume(volume, volume);
        // Reset before the thread starts so getCurrentTime begins at the item's start.
        mPlayedBytes = 0;
        mState = PlayState.OPENING;
        notifyState(PlayState.OPENING);
        // The thread keeps this exact track and item. Comparing track with mTrack later tells it
        // whether a newer play or a stop has replaced it.
        final AudioTrack track = mTrack;
        final PCMItemBase playItem = mItem;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                playLoop(track, playItem, bufSize);
            }
        }, "pcm-player");
        mThread.start();
        return 0;
    }

    private void playLoop(AudioTrack track, PCMItemBase item, int bufSize) {
        byte[] buf = new byte[bufSize];
        try {
            synchronized (mPauseLock) {
                // If stop or another play ran before the thread got here, it quits without
                // playing; the finally still closes the item.
                if (mState != PlayState.OPENING || track != mTrack) {
                    return;
                }
                // Runs under the lock that stop also takes to set STOP, so stop lands either
                // before this check or after PLAYING is set.
                track.play();
                mState = PlayState.PLAYING;
            }
            notifyState(PlayState.PLAYING);
            int read;
            // A read count of 0 or less ends the data.
            while ((read = item.read(buf, 0, buf.length)) > 0) {
                synchronized (mPauseLock) {
                    // A loop, so the wait ends only once resume or stop has set another state and
                    // notified.
                    while (mState == PlayState.PAUSED) {
                        mPauseLock.wait();
                    }
                }
                // Checked after the wait so a stop or replacement during a pause ends the loop
                // instead of writing a stale chunk.
                if (mState != PlayState.PLAYING || track != mTrack) {
                    return;
                }
                // In stream mode write blocks until the track takes the chunk, which paces reading
                // to playback.
                track.write(buf, 0, read);
                mPlayedBytes += read;
            }
            // Counts as a natural end only if nothing stopped or replaced this track meanwhile;
            // then onFinished is posted rather than onStopped.
            if (mState == PlayState.PLAYING && track == mTrack) {
                mState = PlayState.STOP;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFinished();
                        }
                    }
                });
            }
        } catch (IOException | IllegalStateException e) {
            // notifyError sets STOP and posts error -1 with the exception's message.
            notifyError(-1, e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the loop ends without any report.
            Thread.currentThread().interrupt();
        } finally {
            try {
                item.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
    }

    /**
     * READY, PREPARE and UNINIT produce no call. The listener is read when the runnable runs, not
     * when it is posted.
     */
    private void notifyState(final PlayState state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                switch (state) {
                    case OPENING:
                        mListener.onOpening();
                        break;
                    case PLAYING:
                        mListener.onStarted();
                        break;
                    case PAUSED:
                        mListener.onPaused();
                        break;
                    case STOP:
                        mListener.onStopped();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void notifyError(final int code, final String msg) {
        // Set at once on the calling thread; only the listener call is posted.
        mState = PlayState.STOP;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onErrorOccured(code, msg);
                }
            }
        });
    }

    @Override
    public boolean pause() {
        // The loop sees PAUSED before its next write and waits.
        if (mState != PlayState.PLAYING || mTrack == null) {
            return false;
        }
        mState = PlayState.PAUSED;
        mTrack.pause();
        notifyState(PlayState.PAUSED);
        return true;
    }

    @Override
    public boolean resume() {
        if (mState != PlayState.PAUSED || mTrack == null) {
            return false;
        }
        // The track restarts before the state changes, so the woken loop writes to a playing
        // track.
        mTrack.play();
        synchronized (mPauseLock) {
            mState = PlayState.PLAYING;
            mPauseLock.notifyAll();
        }
        notifyState(PlayState.PLAYING);
        return true;
    }

    @Override
    public void release() {
        stop();
        // After release, create must run again to leave UNINIT.
        mState = PlayState.UNINIT;
    }

    @Override
    public int seekTo(int pos) {
        return 0;
    }

    @Override
    public void setPlayerListener(PlayerEventListener listener) {
        mListener = listener;
    }

    @Override
    public int stop() {
        // Clearing mTrack first makes the play thread's track checks fail so it exits.
        AudioTrack track = mTrack;
        mTrack = null;
        // Taken before the state changes so that onStopped is posted only when something was
        // opening, playing or paused.
        boolean wasActive = mState == PlayState.PLAYING || mState == PlayState.PAUSED || mState == PlayState.OPENING;
        synchronized (mPauseLock) {
            // UNINIT is kept so a stop before create or after release does not look created.
            if (mState != PlayState.UNINIT) {
                mState = PlayState.STOP;
            }
            // Wakes a loop waiting in pause so it sees STOP and returns.
            mPauseLock.notifyAll();
        }
        if (track != null) {
            try {
                // An IllegalStateException from stop is ignored so release still runs.
                track.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            track.release();
        }
        if (wasActive) {
            notifyState(PlayState.STOP);
        }
        return 0;
    }
}
