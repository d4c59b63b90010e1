/*
 * Plays a PCM file through an Android AudioTrack in stream mode, with a background thread that
 * copies data from a FileDataSource into the track. start either resumes a paused track or
 * rebuilds everything: it stops the old thread and track, opens the source, computes the duration
 * and creates a new track. That track fires 10 ms position callbacks and an end marker. Completion
 * reaches the main thread as PcmHandler message 0, either from the marker or, for clips under a
 * second, from a one-second fallback. sourceLock keeps the play thread's reads and seekTo's seeks
 * from interleaving. setDataSource must be given a FileDataSource before start.
 */
package com.iflytek.drip.playerhubs.library.player;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.drip.playerhubs.library.datasource.DataSource;
import com.iflytek.drip.playerhubs.library.datasource.FileDataSource;
import com.iflytek.drip.playerhubs.library.event.OnPlayEventListener;
import com.iflytek.drip.playerhubs.library.utils.SimpleLogger;

import java.lang.ref.WeakReference;

public class DefaultAudioTrack implements IPlayer {
    /**
     * Each periodic callback adds exactly this many milliseconds to currentPosition, so the
     * position is an estimate counted in 10 ms steps.
     */
    private static final int POSITION_NOTIFY_MS = 10;

    ///////////////////////////////////////////////////////////////////////////
    // CONST VALUE START
    ///////////////////////////////////////////////////////////////////////////
    private static final int DEFAULT_BUFFER_SIZE = 1024 + 256;
    ///////////////////////////////////////////////////////////////////////////
    // CONST VALUE END
    ///////////////////////////////////////////////////////////////////////////

    private AudioTrack audioTrack;
    /**
     * setDataSource casts to this type, so any other DataSource fails there with
     * ClassCastException.
     */
    private FileDataSource dataSource;
    private OnPlayEventListener playEventListener;
    /**
     * Created in the constructor, so it posts to the main looper from the first call on.
     */
    private PcmHandler pcmHandler;

    private byte[] buffer;

    /**
     * Held around every read and seek so the play thread never reads while seekTo moves the
     * source.
     */
    private final Object sourceLock = new Object();

    private int streamType;

    private boolean paused;

    private Thread playThread;
    private int notifyPeriodFrames;
    /**
     * Keeps onCompleted to once per playback. Only the rebuild branch of start clears it.
     */
    private boolean completed = false;
    private boolean looping;

    /**
     * Drives both the play loop (which idles while PAUSED) and which branch start takes.
     */
    private PlayerState state = PlayerState.UNINIT;

    private int currentPosition = 0;
    private int duration = 0;
    private int minBufferSize = 0;

    private OriginalPlayerInfo playerInfo;

    /**
     * The handler uses the main looper, so this can be built on any thread.
     */
    public DefaultAudioTrack() {
        pcmHandler = new PcmHandler(this);
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        this.dataSource = (FileDataSource) dataSource;
    }

    @Override
    public void start() {
        paused = false;
        // Resume keeps the existing track and thread; the play loop, sleeping while PAUSED,
        // continues once state becomes PLAYING.
        if (this.state == PlayerState.PAUSED) {
            audioTrack.play();
            this.state = PlayerState.PLAYING;
            // Re-posts the short-clip completion fallback that pause removed, unless completion
            // already fired.
            if (this.duration / 1000 <= 0 && !completed) {
                pcmHandler.sendEmptyMessageDelayed(0, 1000L);
            }
            if (this.playEventListener != null) {
                this.playEventListener.onResumed();
            }
        } else {
            // Every state except PAUSED rebuilds, so the old thread is interrupted and joined
            // before a new one is started.
            releaseTrack();
            dataSource.open();
            completed = false;
            this.state = PlayerState.OPENING;
            if (this.playEventListener != null) {
                this.playEventListener.onPrepareStart();
            }

            this.currentPosition = 0;
            // Any channel count other than 2 is treated as mono for the duration.
            int channels = dataSource.getChannels() == 2 ? 2 : 1;
            long length = dataSource.getLength() / channels;
            // Per-channel bytes × 8 bits × 1000 / (bits per sample × rate). For example, a
            // 320000-byte stereo 16-bit file at 16000 Hz gives 160000 × 8000 / 256000 = 5000 ms.
            this.duration = (int) (1.0f * length * 8f * 1000f / (dataSource.getBitSize() * dataSource.getSampleRate()));
            // A clip under 1000 ms gets a completion message after one second.
            if (this.duration / 1000 <= 0) {
                pcmHandler.sendEmptyMessageDelayed(0, 1000L);
            }

            // Runs after duration is known, because the end marker is placed from it.
            createAudioTrack();

            // Set before the thread starts so the loop does not see a stale PAUSED.
            this.state = PlayerState.PLAYING;

            if (this.playEventListener != null) {
                this.playEventListener.onPrepared();
            }

            playThread = new Thread(playRunnable);
            playThread.start();
        }
    }

    /**
     * Returns at once if the track failed to initialize. Otherwise it writes until interrupted,
     * out of data, or an exception occurs. Running out of data does not report completion; the
     * marker or fallback does.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (null == audioTrack || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                return;
            }

            audioTrack.play();

            int bytesReadCount = 0;

            // releaseTrack interrupts and then joins. An interrupt during the paused sleep throws,
            // is caught below, and also ends the loop.
            while (!Thread.interrupted()) {
                try {
                    if (state == PlayerState.PAUSED) {
                        Thread.sleep(100);
                        continue;
                    }

                    synchronized (sourceLock) {
                        bytesReadCount = dataSource.read(buffer);
                    }

                    // A read of zero or fewer bytes is taken as end of data.
                    if (bytesReadCount <= 0) {
                        break;
                    }
                    audioTrack.write(buffer, 0, bytesReadCount);
                } catch (Exception e) {
                    SimpleLogger.logE(e);
                    break;
                }
            }
        }
    };

    @Override
    public void pause() {
        // Only a playing track can pause; other states return without calling the listener.
        if (this.state != PlayerState.PLAYING) {
            return;
        }

        try {
            paused = true;
            audioTrack.pause();
            this.state = PlayerState.PAUSED;
            // A pending one-second completion is cancelled while paused and posted again on resume.
            pcmHandler.removeMessages(0);

            SimpleLogger.logD("pause....");
        } catch (Exception e) {
            SimpleLogger.logE(e);
        }

        // onPaused is sent even if pausing the track threw.
        if (this.playEventListener != null) {
            this.playEventListener.onPaused();
        }
    }

    @Override
    public void stop() {
        // Stops and frees the thread and track, leaving state READY.
        releaseTrack();

        if (this.playEventListener != null) {
            this.playEventListener.onStopped();
        }

        // Clears any queued completion message. It also marks the playback completed when a
        // listener is set, so no onCompleted follows a stop.
        handleStop();
    }

    @Override
    public void release() {
        // Stop comes first so the thread is joined before the source is closed under it.
        stop();

        if (null != dataSource) {
            dataSource.close();
            dataSource = null;
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a dropped player alive.
     * Completion runs on the main thread.
     */
    public static class PcmHandler extends Handler {
        private WeakReference<DefaultAudioTrack> weakReference;

        public PcmHandler(DefaultAudioTrack pcmDefaultAudioTrack) {
            super(Looper.getMainLooper());
            this.weakReference = new WeakReference<>(pcmDefaultAudioTrack);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                DefaultAudioTrack defaultAudioTrack = this.weakReference.get();
                if (defaultAudioTrack != null) {
                    notifyCompletion(defaultAudioTrack);
                }
            }
        }
    }

    private static void notifyCompletion(DefaultAudioTrack defaultAudioTrack) {
        defaultAudioTrack.handleCompletion();
    }

    /**
     * Full-duration progress is reported before onCompleted. When looping, state is READY, so
     * start takes the rebuild branch and plays from the beginning.
     */
    private void handleCompletion() {
        this.state = PlayerState.READY;
        if (this.playEventListener != null && !completed) {
            this.playEventListener.onProgress(getDuration(), getDuration());
            completed = true;
            this.playEventListener.onCompleted();
        }
        pcmHandler.removeMessages(0);

        if (looping) {
            start();
        }
    }

    private void handleStop() {
        this.state = PlayerState.READY;
        if (this.playEventListener != null && !completed) {
            completed = true;
        }
        pcmHandler.removeMessages(0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setVolume(float... volumes) {
        // One value sets both channels. Two or more use the first two as left and right.
        if (volumes == null || volumes.length == 0) {
            throw new NullPointerException("<DefaultAudioTrack> the player volume cannot be empty!");
        } else if (null == audioTrack) {
            return;
        } else if (volumes.length == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioTrack.setVolume(volumes[0]);
            } else {
                audioTrack.setStereoVolume(volumes[0], volumes[0]);
            }
        } else {
            audioTrack.setStereoVolume(volumes[0], volumes[1]);
        }
    }

    /**
     * Interrupt, stop, join, then release. Stopping the track lets a blocked write return, so the
     * join can finish.
     */
    private void releaseTrack() {
        try {
            // Position and duration go to zero until start recomputes them.
            currentPosition = 0;
            duration = 0;

            if (null != playThread) {
                playThread.interrupt();
            }

            if (null != audioTrack) {
                SimpleLogger.logD("stopPlay");

                audioTrack.stop();
            }

            if (null != playThread) {
                // Stopping the track first lets a pending write return, so the old thread ends
                // before the track is released.
                playThread.join();
                playThread = null;
            }

            if (null != audioTrack) {
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception e) {
            SimpleLogger.logE(e);
        }

        // Set even if teardown threw, so the next start rebuilds.
        this.state = PlayerState.READY;
    }

    @Override
    public void seekTo(int msec) {
        if (null == audioTrack) {
            return;
        }

        // Byte offset = msec × bytes per sample × rate × channels / 1000. For example, 1500 ms of
        // 16-bit stereo at 16000 Hz is 1500 × 2 × 16000 × 2 / 1000 = 96000 bytes, already a
        // multiple of the 4-byte frame.
        int bytesperSample = dataSource.getBitSize() / 8;
        int bytesperFrame = bytesperSample * (dataSource.getChannels() == 1 ? 1 : 2);
        int seekDataBytes = (int) ((long) msec * bytesperSample * dataSource.getSampleRate() * dataSource.getChannels() / 1000);
        int bytesReadCount = 0;
        if (seekDataBytes % bytesperFrame != 0) { // 保证seek的字节数是单个采样字节数的整数倍
            seekDataBytes -= seekDataBytes % bytesperFrame;
        }

        try {
            synchronized (sourceLock) {
                // A backward seek, judged against the estimated position, first goes to 0 and then
                // to the target.
                if (msec - currentPosition < 0) {
                    dataSource.seek(0);
                }
                dataSource.seek(seekDataBytes);
                currentPosition = msec;
                // A playing track keeps reading on its own thread, so only a paused one reads here.
                if (this.state == PlayerState.PAUSED) {
                    bytesReadCount = dataSource.read(buffer);
                }
            }
            // The end marker counts played frames, so it is moved to the frames left from here.
            audioTrack.setNotificationMarkerPosition(audioTrack.getPlaybackHeadPosition()
                    + (int) ((long) dataSource.getSampleRate() * (duration - msec) / 1000));
        } catch (Exception e) {
            SimpleLogger.logE(e);
        }

        // 仅在暂停状态下，将seek之后读到的数据写入AudioTrack
        if (this.state != PlayerState.PAUSED) {
            // While playing, the play thread supplies the data from the new position.
            return;
        }

        // AudioTrack未初始化时，重新创建并恢复播放流程
        if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            if (null != audioTrack) {
                audioTrack.release();
                audioTrack = null;
            }
            if (null != playThread) {
                playThread.interrupt();
                playThread = null;
            }
            // 恢复AudioTrack
            start();

            try {
                if (msec - currentPosition < 0) {
                    dataSource.seek(0);
                }
                dataSource.seek(seekDataBytes);
                currentPosition = msec;
                bytesReadCount = dataSource.read(buffer);
            } catch (Exception e) {
                SimpleLogger.logE(e);
            }
        }
        // 写入数据
        audioTrack.write(buffer, 0, bytesReadCount);
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        // An estimate from periodic callbacks and seeks, not read from the track.
        return currentPosition;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    @Override
    public void setLooping(boolean loop) {
        this.looping = loop;
    }

    @Override
    public void setPlayEventListener(OnPlayEventListener listener) {
        this.playEventListener = listener;
    }

    private void createAudioTrack() {
        // With 1 or 2 channels this matches the duration math in start. Only 8-bit maps to 8-bit
        // encoding; any other bit size is played as 16-bit.
        int numChannel = dataSource.getChannels() == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int audioEncoding = dataSource.getBitSize() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;

        // getMinBufferSize returns a negative code on error, hence the fallback below.
        minBufferSize = AudioTrack.getMinBufferSize(dataSource.getSampleRate(), numChannel, audioEncoding);
        if (minBufferSize <= 0) {
            minBufferSize = DEFAULT_BUFFER_SIZE;
        }

        // The read buffer is one minimum size, and the track gets twice that, so each chunk that
        // is read fits in the track.
        buffer = new byte[minBufferSize];
        audioTrack = new AudioTrack(streamType,
                dataSource.getSampleRate(), numChannel,
                audioEncoding, minBufferSize * 2,
                AudioTrack.MODE_STREAM);

        // For example, 16000 Hz × 10 / 1000 gives a callback every 160 frames.
        notifyPeriodFrames = dataSource.getSampleRate() * POSITION_NOTIFY_MS / 1000;
        audioTrack.setPositionNotificationPeriod(notifyPeriodFrames);

        // Marker at the total frame count; for example, 5000 ms at 16000 Hz is 80000 frames.
        int notificationMark = (int) (((long) dataSource.getSampleRate()) * duration / 1000);
        audioTrack.setNotificationMarkerPosition(notificationMark);

        audioTrack.setPlaybackPositionUpdateListener(positionListener);
    }

    private AudioTrack.OnPlaybackPositionUpdateListener positionListener
            = new AudioTrack.OnPlaybackPositionUpdateListener() {
        @Override
        public void onMarkerReached(AudioTrack track) {
            // 播放到结尾位置，通知播放完成
            pcmHandler.sendEmptyMessage(0);
        }

        @Override
        public void onPeriodicNotification(AudioTrack track) {
            // Adds a fixed 10 ms per callback rather than reading the playback head.
            currentPosition += POSITION_NOTIFY_MS;
        }
    };

    @Override
    public OriginalPlayerInfo getPlayerInfo() {
        // One info object is reused, and its object is refreshed on each call. It is null before
        // start or after stop.
        if (playerInfo == null) {
            playerInfo = new OriginalPlayerInfo(EPlayerType.AUDIO_TRACK);
        }
        playerInfo.setObject(audioTrack);
        return playerInfo;
    }
}
