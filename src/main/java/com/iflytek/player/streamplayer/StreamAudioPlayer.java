/*
 * Streams audio from a path through a pluggable data source, decodes it and plays the resulting
 * PCM on an AudioTrack. Each public control call (open, prepare, play, pause, reset, stop) posts a
 * task to one shared single-thread executor and updates requestedState at once, so the synchronous
 * bodies run in call order off the caller's thread. Chunks from the source arrive in onStreamData
 * and go into rawQueue. A DecodeThread turns them into decoded items in decodedQueue, and a
 * PlayThread writes those items to the AudioTrack. Flags shared by these threads decide when each
 * loop ends, and every state change is posted to the caller's Handler.
 */
package com.iflytek.player.streamplayer;

import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.player.PlayState;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NetworkTypes;
import com.iflytek.utility.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the data, state and content-type listener of the StreamDataSource it opens;
 * openDataSource assigns all three before opening the source.
 */
public final class StreamAudioPlayer implements StreamDataSource.DataListener, StreamDataSource.StateListener,
        ContentTypeListener {
    /**
     * One executor shared by every player instance and created in the static initializer. Tasks
     * from all players therefore run one at a time, in submission order.
     */
    private static ExecutorService executor;
    /**
     * Cleared by stopThreads before the old thread is joined. A null value, or playThreadStopped,
     * lets playSync start a new one.
     */
    private PlayThread playThread;
    private DecodeThread decodeThread;
    private StreamDataSource dataSource;
    /**
     * Set by onContentLength; zero or less means unknown. Buffer progress is bufferedSize * 100 /
     * contentLength, so 40960 bytes of 409600 reports 10.
     */
    private long contentLength;
    /**
     * Scratch array of inputBufferSize bytes, used to split raw items that are too large for one
     * decode call. It is dropped on reset and on completion.
     */
    private byte[] inputBuffer;
    /**
     * Set by OpenTask; prepareSync returns false while it is null.
     */
    String path;
    public PlayEndListener playEndListener;
    public ProgressListener progressListener;
    public PreparedListener preparedListener;
    public ErrorListener errorListener;
    public StartListener startListener;
    public StopListener stopListener;
    public DataEndListener dataEndListener;
    /**
     * Null until parameters come from buffered header bytes or from the decoder. Once it is set,
     * setupAudioTrack has run and enqueueRawData starts throttling the source.
     */
    private AudioParam audioParam;
    private AudioTrack audioTrack;
    /**
     * Zero means not chosen yet. allocateBuffers then takes the decoder's recommendation, and
     * openDataSource falls back to 4096 as the read size it passes to the source.
     */
    int inputBufferSize = 0;
    public int duration = 0;
    /**
     * currentPosition holds the decoder progress of the item being written; lastPosition keeps the
     * value it replaced.
     */
    private long currentPosition = 0L;
    public long lastPosition = 0L;
    /**
     * playState is the state actually reached by the synchronous methods and the play thread.
     * requestedState is set at once by the asynchronous entry points, so it can run ahead of
     * playState while a task waits in the executor.
     */
    public PlayState playState = PlayState.UNINIT;
    public PlayState requestedState = PlayState.UNINIT;
    /**
     * Becomes true only after openDataSource succeeds in prepareSync. pauseSync, resetSync and
     * playSync do nothing until then.
     */
    private boolean isOpened = false;
    /**
     * Set by a reset that arrives before the source is open. prepareSync consumes it by resetting
     * right after opening and returning false; play clears it.
     */
    private boolean stopPending = false;
    /**
     * True once the source has ended or the play stall timeout fires. With an empty raw queue it
     * ends both loops, and it stops raw items from being returned to the pool.
     */
    private boolean dataEnded = false;
    /**
     * Set whenever a decode loop exits. The play thread needs it before finishing, and
     * recycleDecodedItem stops pooling once it is set.
     */
    private boolean decodeFinished = false;
    private boolean playThreadStopped = false;
    private boolean decodeThreadStopped = false;
    private PlayObserver playObserver = null;
    BaseAudioDecoder decoder = null;
    AudioParamParser paramParser = null;
    /**
     * Zero means unknown. Formats 3 and 4 start decoding as soon as they are detected, format 1 is
     * the fallback when sniffing finds no match, and open() skips the decoder lookup for 0 and 4.
     */
    int formatType = 0;
    private byte[] outputBuffer = null;
    public boolean cacheEnabled = true;
    /**
     * True while the play thread is writing data; false after a poll finds decodedQueue empty.
     */
    public boolean audioWriting = false;
    /**
     * On networkType 1 the decoder's first read waits until a fifteenth of the content is
     * buffered. The flag is cleared after that first wait or when the data ends.
     */
    private boolean waitForBuffering = true;
    /**
     * Ensures the file-header bytes are trimmed from rawQueue at most once per stream;
     * openDataSource resets it.
     */
    private boolean headerSkipped = false;
    /**
     * Applied to the AudioTrack only when both values are non-negative.
     */
    private float leftVolume = 5.0F;
    private float rightVolume = 5.0F;
    /**
     * Once audioParam is known, onStreamData blocks while rawQueue holds more than this many
     * items. The constructor raises it to 10240 on API 14 and later.
     */
    private int maxRawQueueSize = 256;
    /**
     * Byte threshold, 1 MiB, checked in onStreamData's handler for a failed header parse together
     * with the content-length check.
     */
    private int maxHeaderProbeSize = 1048576;
    /**
     * Optional sink that receives every raw chunk as it arrives. It is closed on data end and in
     * stopSync.
     */
    private OutputStream copyStream = null;
    /**
     * Set by a failed mirror write; while it is set, onDataSourceEnd does not call
     * dataEndListener.
     */
    private boolean copyFailed = false;
    /**
     * MIME type reported by the source. onStreamData uses it to pick a decoder when byte sniffing
     * does not decide the format.
     */
    private String contentType = null;
    /**
     * Format sniffing runs on the first chunk only; play() re-arms it.
     */
    private boolean detectFormat = true;
    /**
     * True while timeout message 101 is scheduled. It keeps openDataSource from scheduling a
     * second one and tells onStreamData to cancel it.
     */
    private boolean prepareTimeoutPending = false;
    /**
     * Pools of reusable items. The raw pool is unordered; the decoded pool is kept in ascending
     * capacity order by recycleDecodedItem.
     */
    private List<DataItem> rawItemPool = new ArrayList<>();
    private List<DataItem> decodedItemPool = new ArrayList<>();
    private TimeoutHandler timeoutHandler;
    private Handler stateHandler;
    /**
     * rawQueue holds undecoded chunks. decodedQueue, capped at 8 items in the constructor, holds
     * output waiting for the AudioTrack.
     */
    private DataQueue rawQueue;
    private DataQueue decodedQueue;
    /**
     * Read once in the constructor. Value 1 defers onStart and the PLAYING request until the
     * buffering threshold in DataBufferInputStream.read is reached.
     */
    private int networkType;

    /**
     * Holds the player through a WeakReference, so a delayed message does not keep the player
     * reachable. Messages that arrive after the player has been collected do nothing.
     */
    private static final class TimeoutHandler extends Handler {
        private WeakReference<StreamAudioPlayer> playerRef;

        public TimeoutHandler(StreamAudioPlayer streamAudioPlayer) {
            super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
            this.playerRef = new WeakReference<>(streamAudioPlayer);
        }

        @Override
        public final void handleMessage(Message message) {
            if (this.playerRef != null && this.playerRef.get() != null) {
                StreamAudioPlayer streamAudioPlayer = this.playerRef.get();
                switch (message.what) {
                    // Message 100 comes from the play thread after a long run of empty polls.
                    // Marking data ended and decoding finished, with the raw queue emptied, gives
                    // both loops their exit condition.
                    case 100:
                        LogUtils.debug("StreamAudioPlayer", "onPlayTimeOut: ");
                        streamAudioPlayer.dataEnded = true;
                        streamAudioPlayer.decodeFinished = true;
                        if (streamAudioPlayer.rawQueue != null) {
                            streamAudioPlayer.rawQueue.clear();
                        }
                        break;
                    // Message 101 is scheduled 20 seconds after the source opens and removed when
                    // the first chunk arrives, so it fires only if no data came. It resets the
                    // player and reports error 9.
                    case 101:
                        streamAudioPlayer.reset();
                        streamAudioPlayer.reportError(9, "onPrepareTimeOut", 11, "请求数据超时");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public interface DataEndListener {
        void onDataEnd();
    }

    public interface ErrorListener {
        void onError(int code);
    }

    public interface PlayEndListener {
        void onPlayEnd();
    }

    public interface PreparedListener {
        void onPrepared(StreamAudioPlayer streamAudioPlayer);
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public interface StartListener {
        void onStart();
    }

    public interface StopListener {
        void onStop();
    }

    /**
     * Returns true at once. The result of prepareSync is not passed back, so failures show up only
     * through listeners and state messages.
     */
    public final boolean prepare() {
        executor.execute(new PrepareTask());
        this.requestedState = PlayState.PREPARE;
        return true;
    }

    final class PrepareTask implements Runnable {
        @Override
        public final void run() {
            StreamAudioPlayer.this.prepareSync();
        }
    }

    /**
     * Opens the data source only on the first successful call; later calls just zero lastPosition
     * and return true. It returns false when path or the queues are missing, when opening fails,
     * or when an earlier reset is pending. Exceptions are printed and turned into false.
     */
    public final boolean prepareSync() {
        boolean result = true;
        try {
            if (this.path == null || this.rawQueue == null || this.decodedQueue == null) {
                result = false;
            } else {
                this.lastPosition = 0L;
                if (!this.isOpened) {
                    if (openDataSource() != 0) {
                        result = false;
                    } else {
                        this.isOpened = true;
                        // A reset() that arrived before opening could not act because isOpened was
                        // false. It is honoured now that resetSync can run.
                        if (this.stopPending) {
                            this.stopPending = false;
                            reset();
                            result = false;
                        } else {
                            setState(PlayState.PREPARE);
                            // For formats whose decoder reports its own parameters, no header
                            // parse will create the AudioTrack, so decoding starts here.
                            if (this.paramParser != null && this.paramParser.isParsedByDecoder()) {
                                startDecodeThread();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    final class StopTask implements Runnable {
        @Override
        public final void run() {
            StreamAudioPlayer.this.stopSync();
        }
    }

    /**
     * requestedState becomes READY straight away, although stopSync leaves playState at UNINIT.
     */
    public final boolean stop() {
        executor.execute(new StopTask());
        this.requestedState = PlayState.READY;
        return true;
    }

    /**
     * Tears down in order. resetSync first joins both threads, so nothing is still using the
     * AudioTrack or the decoder when they are released; then the track, source, decoder and copy
     * stream follow. If the player was never opened, resetSync only sets stopPending. Exceptions
     * are printed and the method returns true.
     */
    public final boolean stopSync() {
        try {
            resetSync();
            if (this.audioTrack != null) {
                this.audioTrack.stop();
                this.audioTrack.release();
                this.audioTrack = null;
            }
            if (this.dataSource != null) {
                try {
                    this.dataSource.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.dataSource = null;
            }
            this.isOpened = false;
            setState(PlayState.UNINIT);
            if (this.decoder != null) {
                this.decoder.release();
                this.decoder = null;
            }
            closeCopyStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    final class PlayTask implements Runnable {
        @Override
        public final void run() {
            StreamAudioPlayer.this.playSync();
        }
    }

    /**
     * Clears stopPending so an earlier premature reset cannot cancel this play. On networkType 1
     * requestedState is left as it is; DataBufferInputStream.read sets PLAYING once enough data is
     * buffered.
     */
    public final boolean play() {
        this.stopPending = false;
        this.detectFormat = true;
        executor.execute(new PlayTask());
        if (this.networkType != 1) {
            this.requestedState = PlayState.PLAYING;
        }
        return true;
    }

    /**
     * From PREPARE it zeroes both positions and then continues like PAUSED: it sets PLAYING,
     * starts decoding if needed and starts a play thread. From any other state no thread is
     * started, but onStart still fires (except on networkType 1) and the result is true whenever
     * the source is open.
     */
    private boolean playSync() {
        boolean result = false;
        try {
            if (this.isOpened) {
                LogUtils.debug("StreamAudioPlayer", "开始播放");
                switch (this.playState) {
                    case PREPARE:
                        this.currentPosition = 0L;
                        this.lastPosition = 0L;
                        // falls through
                    case PAUSED:
                        setState(PlayState.PLAYING);
                        startDecodeThread();
                        LogUtils.debug("StreamAudioPlayer", "启动播放线程");
                        // Uses the same lock as stopThreads and startDecodeThread, so checking and
                        // replacing the thread reference cannot interleave with a teardown.
                        synchronized (this) {
                            if (this.playThread == null || this.playThreadStopped) {
                                this.playThreadStopped = false;
                                this.playThread = new PlayThread();
                                this.playThread.start();
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (this.networkType != 1 && this.startListener != null) {
                    this.startListener.onStart();
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false only when the source is not open. It returns true even when nothing was queued
     * because neither state is PLAYING.
     */
    public final boolean pause() {
        if (!this.isOpened) {
            return false;
        }
        if (this.requestedState == PlayState.PLAYING || this.playState == PlayState.PLAYING) {
            executor.execute(new PauseTask());
            this.requestedState = PlayState.PAUSED;
        }
        return true;
    }

    final class PauseTask implements Runnable {
        @Override
        public final void run() {
            StreamAudioPlayer.this.pauseSync();
        }
    }

    /**
     * Stops only the play thread. The decode thread, queues and pools stay alive, so a later play
     * from PAUSED resumes with the data already decoded.
     */
    public final boolean pauseSync() {
        boolean result = false;
        try {
            if (this.isOpened) {
                if (this.playState == PlayState.PLAYING) {
                    setState(PlayState.PAUSED);
                    stopThreads(false);
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    final class ResetTask implements Runnable {
        @Override
        public final void run() {
            StreamAudioPlayer.this.resetSync();
        }
    }

    /**
     * Before the source is open this only records stopPending for prepareSync and returns false;
     * nothing is queued.
     */
    public final boolean reset() {
        if (!this.isOpened) {
            this.stopPending = true;
            return false;
        }
        this.requestedState = PlayState.READY;
        executor.execute(new ResetTask());
        return true;
    }

    /**
     * Stops both threads, empties the queues and pools, and drops the scratch buffers. The
     * AudioTrack, decoder and data source are left in place for stopSync to release.
     */
    public final boolean resetSync() {
        boolean result = false;
        try {
            if (!this.isOpened) {
                this.stopPending = true;
            } else {
                setState(PlayState.READY);
                stopThreads(true);
                if (this.stopListener != null) {
                    this.stopListener.onStop();
                }
                this.outputBuffer = null;
                this.inputBuffer = null;
                System.gc();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Synchronized so threads see a consistent state. When a handler was given, it posts message
     * 16 with the new state as its object.
     */
    final synchronized void setState(PlayState newState) {
        this.playState = newState;
        if (this.stateHandler != null) {
            this.stateHandler.obtainMessage(16, 0, 0, this.playState).sendToTarget();
        }
    }

    /**
     * Because && binds tighter, a thread starts when none exists, or when the previous one was
     * stopped and a decoder is set. decodeFinished is cleared before the start so the play thread
     * does not see a stale finish.
     */
    private void startDecodeThread() {
        synchronized (this) {
            if (this.decodeThread == null || this.decodeThreadStopped && this.decoder != null) {
                this.decodeFinished = false;
                this.decodeThreadStopped = false;
                this.decodeThread = new DecodeThread();
                this.decodeThread.start();
            }
        }
    }

    /**
     * Each thread reference is taken and nulled under the lock, then its stop flag is set and it
     * is interrupted and joined outside the lock. The flag ends the loop, and the interrupt wakes
     * a thread sleeping in sleepBriefly. With stopDecoding, the decoder is cancelled first so a
     * blocking startDecoderLoop can return before the join.
     */
    final void stopThreads(boolean stopDecoding) {
        Thread thread;
        synchronized (this) {
            thread = this.playThread;
            this.playThread = null;
        }
        // The flag is set before the interrupt, so the woken thread sees it on its next loop
        // check.
        if (thread != null) {
            this.playThreadStopped = true;
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (stopDecoding) {
            BaseAudioDecoder currentDecoder = this.decoder;
            if (currentDecoder != null) {
                currentDecoder.cancel();
            }
            Thread decodingThread;
            synchronized (this) {
                decodingThread = this.decodeThread;
                this.decodeThread = null;
            }
            if (decodingThread != null) {
                this.decodeThreadStopped = true;
                decodingThread.interrupt();
                try {
                    decodingThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Queues and pools are cleared only after both threads have been joined, so no thread
            // refills them afterwards.
            this.rawQueue.clear();
            this.decodedQueue.clear();
            this.rawItemPool.clear();
            this.decodedItemPool.clear();
        }
    }

    /**
     * For decoder-parsed formats, this creates the AudioTrack the first time the decoder reports
     * parameters. Later calls do nothing because audioParam is then set.
     */
    private void updateAudioParam() {
        if (this.paramParser != null && this.paramParser.isParsedByDecoder() && this.audioParam == null) {
            AudioParam audioParamFromDecoder = this.decoder.getAudioParamFromDecoder();
            if (audioParamFromDecoder != null) {
                setupAudioTrack(audioParamFromDecoder);
            }
        }
    }

    /**
     * Decoder mode 1 uses decodeLoop, where the player feeds the decoder item by item. Any other
     * mode hands both streams to the decoder's own loop.
     */
    final class DecodeThread extends Thread {
        @Override
        public final void run() {
            if (StreamAudioPlayer.this.decoder != null) {
                if (StreamAudioPlayer.this.decoder.getDecoderMode() == 1) {
                    StreamAudioPlayer.this.decodeLoop();
                } else {
                    StreamAudioPlayer.this.runDecoderLoop();
                }
            }
        }
    }

    /** Pulls raw items, decodes them and queues the PCM output for playback. */
    private void decodeLoop() {
        // The loop takes raw data only while decodedQueue has room, so a full playback queue
        // throttles decoding.
        if (this.decoder == null) {
            return;
        }
        while (!this.decodeThreadStopped) {
            if (!this.decodedQueue.isFull() && !this.rawQueue.items.isEmpty()) {
                DataItem rawItem = this.rawQueue.poll();
                if (rawItem != null) {
                    byte[] data = rawItem.data;
                    if (data != null && data.length > 0) {
                        // An item no larger than inputBufferSize is decoded straight from its own
                        // array into outputBuffer.
                        if (data.length <= this.inputBufferSize) {
                            int decoded = this.decoder.decode(data, data.length, this.outputBuffer, false);
                            if (this.outputBuffer != null && decoded > 0) {
                                updateAudioParam();
                                DataItem decodedItem = obtainDecodedItem(this.outputBuffer, decoded);
                                decodedItem.progress = this.decoder.getDecoderProgress();
                                // Retries the offer every 100 ms until there is room. An
                                // interrupted sleep marks the thread stopped and abandons the
                                // item.
                                while (!this.decodeThreadStopped && !this.decodedQueue.offer(decodedItem)) {
                                    LogUtils.debug("StreamAudioPlayer", "填充满了，正在等待");
                                    if (!sleepBriefly()) {
                                        this.decodeThreadStopped = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Larger items are split into inputBufferSize chunks, each copied into
                            // inputBuffer. For example, 10000 bytes with a 4096 buffer become
                            // chunks of 4096, 4096 and 1808.
                            int offset = 0;
                            while (offset < data.length) {
                                int chunk = data.length - offset;
                                if (chunk > this.inputBufferSize) {
                                    chunk = this.inputBufferSize;
                                }
                                System.arraycopy(data, offset, this.inputBuffer, 0, chunk);
                                offset += chunk;
                                int decoded = this.decoder.decode(this.inputBuffer, chunk, this.outputBuffer, false);
                                if (decoded > 0) {
                                    updateAudioParam();
                                    DataItem decodedItem = obtainDecodedItem(this.outputBuffer, decoded);
                                    decodedItem.progress = this.decoder.getDecoderProgress();
                                    while (!this.decodeThreadStopped && !this.decodedQueue.offer(decodedItem)) {
                                        LogUtils.debug("StreamAudioPlayer", "填充满了，正在等待");
                                        if (!sleepBriefly()) {
                                            this.decodeThreadStopped = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The raw item goes back to the pool whether or not decoding produced output.
                recycleItem(rawItem);
                continue;
            }
            // Exits only when the source has ended and no raw data is left; otherwise it waits 100
            // ms and checks again.
            if (this.dataEnded && this.rawQueue.items.isEmpty()) {
                this.decodeThreadStopped = true;
                break;
            }
            sleepBriefly();
        }
        // Set on every exit, including a stop. The play thread needs it, together with dataEnded
        // and an empty raw queue, before it can finish.
        this.decodeFinished = true;
        LogUtils.info("StreamAudioPlayer", "DecodeThread complete...");
    }

    /** Lets the decoder pull raw data and push decoded data through its own loop. */
    private void runDecoderLoop() {
        // startDecoderLoop blocks for the whole decode, pulling input through
        // DataBufferInputStream and pushing output through FeedOutputStream. decodeFinished is set
        // once it returns.
        if (this.decoder != null) {
            this.decoder.registerDataSource(new DataBufferInputStream());
            this.decoder.registerDataSkin(new FeedOutputStream());
            LogUtils.debug("StreamAudioPlayer", "startDecoderLoop返回值：" + this.decoder.startDecoderLoop());
            this.decodeFinished = true;
            LogUtils.info("StreamAudioPlayer", "DecodeThread complete...");
        }
    }

    /**
     * Receives decoded output from the decoder's own loop; single-byte writes are ignored.
     */
    final class FeedOutputStream extends OutputStream {
        @Override
        public final void write(int oneByte) throws IOException {
        }

        @Override
        public final void write(byte[] bArr) throws IOException {
            try {
                if (!StreamAudioPlayer.this.decodeThreadStopped && !Thread.interrupted()
                        && StreamAudioPlayer.this.decoder != null && StreamAudioPlayer.this.decodedQueue != null) {
                    // Duration is filled in lazily. A decoder result of -6 falls back to
                    // estimating from audioParam and contentLength.
                    if (StreamAudioPlayer.this.duration <= 0) {
                        StreamAudioPlayer.this.duration = (int) StreamAudioPlayer.this.decoder.getDuration();
                        if (StreamAudioPlayer.this.duration == -6 && StreamAudioPlayer.this.audioParam != null) {
                            StreamAudioPlayer.this.duration = StreamAudioPlayer.this.paramParser.getDuration(
                                    StreamAudioPlayer.this.audioParam, StreamAudioPlayer.this.contentLength);
                        }
                    }
                    StreamAudioPlayer.this.updateAudioParam();
                    DataItem decodedItem = StreamAudioPlayer.this.obtainDecodedItem(bArr, bArr.length);
                    decodedItem.progress = StreamAudioPlayer.this.decoder.getDecoderProgress();
                    // The loop body is empty: the condition offers the item and sleeps 100 ms on
                    // each failure, and it ends once the item is queued, the thread is stopped or
                    // a sleep is interrupted. Any exception is swallowed, so the decoder sees the
                    // write as having succeeded.
                    while (!StreamAudioPlayer.this.decodeThreadStopped && !Thread.interrupted()
                            && !StreamAudioPlayer.this.decodedQueue.offer(decodedItem)
                            && StreamAudioPlayer.sleepBriefly()) {
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Serves rawQueue to the decoder as a stream. It keeps the current item and an offset across
     * calls, so a partly read item carries over to the next read.
     */
    class DataBufferInputStream extends InputStream {
        private DataItem mCurDataItem;
        private int mPosition = 0;

        @Override
        public int read() throws IOException {
            return 0;
        }

        /**
         * Fills the array as fully as possible. It returns a short count only when the thread
         * stops or the data has ended with the queue empty, and 0 when there is no queue.
         */
        @Override
        public int read(byte[] bArr) throws IOException {
            if (StreamAudioPlayer.this.rawQueue == null) {
                return 0;
            }
            // Drop the file header bytes once before the decoder sees the data.
            if (!StreamAudioPlayer.this.headerSkipped && StreamAudioPlayer.this.audioParam != null) {
                // Example: a 100-byte header with queued items of 60 and 80 bytes removes the
                // first item (40 left) and shifts the second left by 40, leaving 40 bytes. The
                // loop holds the queue's lock so the source thread cannot add items while the head
                // is edited.
                DataQueue queue = StreamAudioPlayer.this.rawQueue;
                int fileHeaderLength = StreamAudioPlayer.this.audioParam.getFileHeaderLength();
                synchronized (queue) {
                    while (!queue.items.isEmpty() && fileHeaderLength > 0) {
                        DataItem item = queue.items.get(0);
                        int itemLength = item.length;
                        if (itemLength <= fileHeaderLength) {
                            queue.items.remove(0);
                            fileHeaderLength -= itemLength;
                            continue;
                        }
                        if (fileHeaderLength < item.length && fileHeaderLength < item.data.length) {
                            int remaining = item.length - fileHeaderLength;
                            System.arraycopy(item.data, fileHeaderLength, item.data, 0, remaining);
                            item.length = remaining;
                        }
                        break;
                    }
                }
            }
            // Set even when audioParam was still null. In that case no header bytes are trimmed
            // for this stream.
            StreamAudioPlayer.this.headerSkipped = true;
            // On networkType 1 the first read spins without sleeping until a fifteenth of the
            // content is buffered; 3,000,000 bytes needs 200,000. It then requests PLAYING and
            // fires onStart, which play() skipped for this network type.
            if (StreamAudioPlayer.this.networkType == 1) {
                while (StreamAudioPlayer.this.waitForBuffering && !StreamAudioPlayer.this.decodeThreadStopped
                        && !Thread.interrupted()
                        && StreamAudioPlayer.this.rawQueue.totalSize() < StreamAudioPlayer.this.contentLength / 15L) {
                }
                if (StreamAudioPlayer.this.waitForBuffering) {
                    StreamAudioPlayer.this.requestedState = PlayState.PLAYING;
                    if (StreamAudioPlayer.this.startListener != null) {
                        StreamAudioPlayer.this.startListener.onStart();
                    }
                }
                StreamAudioPlayer.this.waitForBuffering = false;
            }
            int length = bArr.length;
            int read = 0;
            while (read < length && !StreamAudioPlayer.this.decodeThreadStopped && !Thread.interrupted()) {
                // When no item is current or the current one is used up, the next one is polled.
                // An empty queue means a 100 ms wait and a retry until the data ends, when the
                // partial count is returned.
                if (this.mCurDataItem == null || this.mPosition >= this.mCurDataItem.length) {
                    this.mCurDataItem = StreamAudioPlayer.this.rawQueue.poll();
                    if (this.mCurDataItem == null) {
                        if (!StreamAudioPlayer.this.dataEnded && StreamAudioPlayer.sleepBriefly()) {
                            continue;
                        }
                        return read;
                    }
                    this.mPosition = 0;
                }
                int available = this.mCurDataItem.length - this.mPosition;
                // The current item covers the rest of the request, so the array is filled and the
                // full length returned. The item is recycled only if it was consumed exactly;
                // otherwise the offset advances.
                if (available >= length - read) {
                    System.arraycopy(this.mCurDataItem.data, this.mPosition, bArr, read, length - read);
                    if (available == length - read) {
                        StreamAudioPlayer.this.recycleItem(this.mCurDataItem);
                        this.mCurDataItem = null;
                        this.mPosition = 0;
                    } else {
                        this.mPosition += length - read;
                    }
                    return read + (length - read);
                }
                // Otherwise the whole remainder of the item is copied, the item is recycled, and
                // the loop moves to the next one.
                System.arraycopy(this.mCurDataItem.data, this.mPosition, bArr, read, available);
                read += available;
                this.mPosition = 0;
                StreamAudioPlayer.this.recycleItem(this.mCurDataItem);
                this.mCurDataItem = null;
            }
            return read;
        }

        @Override
        public long skip(long count) throws IOException {
            long skipped = 0L;
            while (skipped < count) {
                if (StreamAudioPlayer.this.decodeThreadStopped || Thread.interrupted()) {
                    return 0L;
                }
                if (this.mCurDataItem == null || this.mPosition >= this.mCurDataItem.length) {
                    this.mCurDataItem = StreamAudioPlayer.this.rawQueue.poll();
                    if (this.mCurDataItem == null) {
                        if (!StreamAudioPlayer.sleepBriefly()) {
                            return 0L;
                        }
                        continue;
                    }
                    this.mPosition = 0;
                }
                int available = this.mCurDataItem.length - this.mPosition;
                if (available + skipped < count) {
                    skipped += (long) available;
                    this.mPosition = 0;
                    StreamAudioPlayer.this.recycleItem(this.mCurDataItem);
                    this.mCurDataItem = null;
                    continue;
                }
                if (available + skipped == count) {
                    this.mPosition = 0;
                    StreamAudioPlayer.this.recycleItem(this.mCurDataItem);
                    this.mCurDataItem = null;
                } else {
                    this.mPosition = (int) (count - skipped + this.mPosition);
                }
                return count;
            }
            return skipped;
        }
    }

    /**
     * Sleeps 100 ms. It returns false when interrupted, which the loops treat as a stop signal;
     * catching the exception also clears the thread's interrupt flag.
     */
    private static boolean sleepBriefly() {
        try {
            Thread.sleep(100L);
            return true;
        } catch (InterruptedException | StackOverflowError e) {
            return false;
        }
    }

    /**
     * Starts the AudioTrack and writes decoded items to it until stopped, until the data is
     * exhausted, or until an error occurs.
     */
    final class PlayThread extends Thread {
        @Override
        public final void run() {
            try {
                try {
                    // A failed start is ignored if the player has already detached this thread;
                    // otherwise it is rethrown to the outer handler, which reports error 9.
                    StreamAudioPlayer.this.audioTrack.play();
                } catch (IllegalStateException e) {
                    synchronized (this) {
                        if (StreamAudioPlayer.this.playThread == null) {
                            return;
                        }
                    }
                    throw e;
                }
                boolean timeoutScheduled = false;
                int loops = 0;
                int idleCount = 0;
                boolean finished = false;
                while (!StreamAudioPlayer.this.playThreadStopped && !finished) {
                    loops++;
                    try {
                        DataItem item = StreamAudioPlayer.this.decodedQueue.poll();
                        if (item != null) {
                            byte[] data = item.data;
                            if (data != null) {
                                StreamAudioPlayer.this.audioWriting = true;
                                StreamAudioPlayer.this.playState = PlayState.PLAYING;
                                // The progress of the item about to be played becomes the current
                                // position, and the previous value moves to lastPosition.
                                StreamAudioPlayer.this.lastPosition = StreamAudioPlayer.this.currentPosition;
                                StreamAudioPlayer.this.currentPosition = item.progress;
                                if (StreamAudioPlayer.this.playObserver != null) {
                                    PlayObserver observer = StreamAudioPlayer.this.playObserver;
                                }
                                StreamAudioPlayer.this.audioTrack.write(data, 0, data.length);
                                if (StreamAudioPlayer.this.playObserver != null) {
                                    PlayObserver observer = StreamAudioPlayer.this.playObserver;
                                }
                                StreamAudioPlayer.this.recycleDecodedItem(item);
                                // Any data arriving cancels a pending stall timeout.
                                if (timeoutScheduled) {
                                    StreamAudioPlayer.this.timeoutHandler.removeMessages(100);
                                    timeoutScheduled = false;
                                }
                                continue;
                            }
                        }
                        StreamAudioPlayer.this.audioWriting = false;
                        // Finishes only after four consecutive empty polls with the source ended,
                        // the raw queue empty and decoding finished. These checks do not sleep
                        // between polls.
                        if (StreamAudioPlayer.this.dataEnded && StreamAudioPlayer.this.rawQueue.items.isEmpty()
                                && StreamAudioPlayer.this.decodeFinished) {
                            if (++idleCount > 3) {
                                LogUtils.info("StreamAudioPlayer", "PlayAudioThread exit...");
                                if (StreamAudioPlayer.this.playObserver != null) {
                                    PlayObserver observer = StreamAudioPlayer.this.playObserver;
                                }
                                finished = true;
                            }
                            continue;
                        }
                        // loops counts every iteration. After more than 100, each empty poll
                        // sleeps 100 ms and, once per stall, schedules message 100 for ten seconds
                        // later.
                        if (loops > 100) {
                            if (!timeoutScheduled) {
                                StreamAudioPlayer.this.timeoutHandler.sendEmptyMessageDelayed(100, 10000L);
                                timeoutScheduled = true;
                            }
                            sleep(100L);
                        }
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                        StreamAudioPlayer player = StreamAudioPlayer.this;
                        player.stopThreads(true);
                        if (player.playState != PlayState.PAUSED) {
                            player.setState(PlayState.PREPARE);
                            player.requestedState = PlayState.PREPARE;
                        }
                        LogUtils.info("StreamAudioPlayer", "PlayAudio onPlayComplete ...");
                    }
                    break;
                }
                // The track is stopped on every normal loop exit.
                if (StreamAudioPlayer.this.audioTrack != null) {
                    StreamAudioPlayer.this.audioTrack.stop();
                }
                // Completion is reported only when the loop ended without stopThreads flagging the
                // thread. It is posted so that onPlayComplete runs on the state handler's thread.
                if (!StreamAudioPlayer.this.playThreadStopped) {
                    StreamAudioPlayer.this.stateHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            StreamAudioPlayer.this.onPlayComplete();
                        }
                    });
                }
                LogUtils.info("StreamAudioPlayer", "PlayAudioThread complete...");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                String detail = "exception cause:" + e.getCause() + " detail msg:" + e.getMessage();
                StreamAudioPlayer.this.reportError(9, "PlayAudioThread IllegalStateException", 13, detail);
            } catch (Exception e) {
                e.printStackTrace();
                String detail = "exception cause:" + e.getCause() + " detail msg:" + e.getMessage();
                StreamAudioPlayer.this.reportError(9, "PlayAudioThread Exception", 13, detail);
            }
        }
    }

    /**
     * Sets both states directly rather than through setState, so no state message is posted. It
     * then stops decoding, empties the queues, drops the buffers and notifies playEndListener.
     */
    private void onPlayComplete() {
        this.playState = PlayState.READY;
        this.requestedState = PlayState.READY;
        stopThreads(true);
        this.outputBuffer = null;
        this.inputBuffer = null;
        System.gc();
        if (this.playEndListener != null) {
            this.playEndListener.onPlayEnd();
        }
    }

    /**
     * Parses only while no parameters exist, and either once at least 8192 bytes are buffered or
     * on the final call from onDataSourceEnd with -1. Only that final call throws on failure. For
     * example, 4096 bytes buffered is skipped, while 8192 parses the whole raw queue. It is
     * synchronized, so the source thread's two callers cannot both create a track.
     */
    private void tryParseAudioParam(int bufferedSize) throws IOException {
        synchronized (this) {
            if (this.audioParam == null && (bufferedSize < 0 || bufferedSize >= 0 && bufferedSize >= 8192)) {
                AudioParam param = this.paramParser.parse(this.rawQueue.toByteArray());
                if (param != null) {
                    setupAudioTrack(param);
                } else if (bufferedSize < 0) {
                    throw new IOException("文件被破坏");
                }
            }
        }
    }

    /**
     * audioParam and duration are stored before the track is created, so they stay set even if
     * creation fails and an error is reported. The track gets twice the minimum buffer size, and
     * preparedListener is called only on success.
     */
    private void setupAudioTrack(AudioParam param) {
        this.audioParam = param;
        this.duration = this.paramParser.getDuration(this.audioParam, this.contentLength);
        LogUtils.debug("StreamAudioPlayer", "Duration: " + this.duration);
        try {
            LogUtils.debug("StreamAudioPlayer", "创建AudioTrack");
            int sampleBit = this.audioParam.getSampleBit();
            int channel = this.audioParam.getChannel();
            int format = this.audioParam.getFormat();
            int minBufferSize = AudioTrack.getMinBufferSize(sampleBit, channel, format);
            this.audioTrack = new AudioTrack(3, sampleBit, channel, format, minBufferSize * 2, 1);
            if (this.leftVolume >= 0.0F && this.rightVolume >= 0.0F) {
                this.audioTrack.setStereoVolume(this.leftVolume, this.rightVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(-1, "setAudioParam", 13, "exception: cause:" + e.getCause() + " detail msg:" + e.getMessage());
            return;
        }
        if (this.preparedListener != null) {
            this.preparedListener.onPrepared(this);
        }
    }

    /**
     * Requires a decoder. An inputBufferSize already chosen is kept; the output size is the
     * decoder's recommendation for that input size.
     */
    final void allocateBuffers() {
        if (this.inputBufferSize == 0) {
            this.inputBufferSize = this.decoder.getRecommandedInputBufferSize();
        }
        this.outputBuffer = new byte[this.decoder.getRecommandedOutputBufferSize(this.inputBufferSize)];
        this.inputBuffer = new byte[this.inputBufferSize];
    }

    /**
     * The reference is cleared in finally, so a failed close is not tried again.
     */
    private void closeCopyStream() {
        if (this.copyStream != null) {
            try {
                this.copyStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                this.copyStream = null;
            }
        }
    }

    @Override
    public final void onContentType(String type) {
        this.contentType = type;
    }

    /**
     * Any previous copy stream is closed before it is replaced.
     */
    public final void setCopyStream(OutputStream stream) {
        if (this.copyStream != null) {
            closeCopyStream();
        }
        this.copyStream = stream;
    }

    /**
     * Only records the path and format on the executor; the source is opened later by prepareSync.
     */
    public final void open(String str, int type) {
        executor.execute(new OpenTask(str, type));
    }

    final class OpenTask implements Runnable {
        String path;
        int formatType;

        OpenTask(String path, int formatType) {
            this.path = path;
            this.formatType = formatType;
        }

        @Override
        public final void run() {
            StreamAudioPlayer streamAudioPlayer = StreamAudioPlayer.this;
            try {
                streamAudioPlayer.path = this.path;
                streamAudioPlayer.formatType = this.formatType;
                streamAudioPlayer.inputBufferSize = 0;
                // Formats 0 and 4 skip the lookup here; their decoder is chosen when the first
                // chunk is sniffed.
                if (streamAudioPlayer.formatType != 0 && streamAudioPlayer.formatType != 4) {
                    DecoderRegistry.DecoderHolder holder =
                            DecoderRegistry.getInstance().findByFormat(streamAudioPlayer.formatType);
                    if (holder != null) {
                        streamAudioPlayer.paramParser = holder.paramParser;
                        streamAudioPlayer.decoder = holder.decoderFactory.create();
                        streamAudioPlayer.allocateBuffers();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onContentLength(long length) {
        this.contentLength = length;
        LogUtils.debug("StreamAudioPlayer", "文件长度：" + this.contentLength);
    }

    /**
     * Logs the label and the values of up to the first eight bytes.
     */
    private static void logHeader(String str, byte[] bArr) {
        Log.d("format", str);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8 && i < bArr.length; i++) {
            sb.append(" ").append(bArr[i]);
        }
        Log.d("format", sb.toString());
    }

    /**
     * Runs on the source's thread for each chunk. In order it cancels the prepare timeout, mirrors
     * the chunk, limits length to the array, sniffs the format on the first chunk, queues the data
     * (possibly blocking), tries to parse the header and reports buffer progress.
     */
    @Override
    public final void onStreamData(byte[] bArr, int length) {
        if (this.prepareTimeoutPending) {
            this.timeoutHandler.removeMessages(101);
            this.prepareTimeoutPending = false;
        }
        // The chunk is mirrored before any processing; an IOException only marks copyFailed.
        if (this.copyStream != null) {
            try {
                this.copyStream.write(bArr, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
                this.copyFailed = true;
            }
        }
        if (length > bArr.length) {
            length = bArr.length;
        }
        // Runs only on the first chunk and only when open() did not already create a decoder. A
        // first chunk of 8 bytes or fewer gets no detection, and the missing decoder is then
        // reported.
        if (this.detectFormat && this.decoder == null) {
            this.detectFormat = false;
            try {
                if (bArr.length > 8) {
                    // Sniff the container from the first bytes of the stream.
                    if (bArr[0] == 73 && bArr[1] == 68 && bArr[2] == 51) {
                        // Matches on the first three byte values and selects format 1.
                        this.formatType = 1;
                        logHeader("mp3", bArr);
                    } else if (bArr[0] == 0 && bArr[1] == 0 && bArr[2] == 0 && bArr[3] == 32 && bArr[4] == 102
                            && bArr[5] == 116 && bArr[6] == 121 && bArr[7] == 112) {
                        logHeader("nero-aac", bArr);
                        this.formatType = 4;
                    } else if (bArr[0] != -1 || (bArr[1] >> 4) != -1 || (bArr[1] & 6) != 0) {
                        // For any header not matched by the earlier tests or by the final branch,
                        // the content type decides the format.
                        DecoderRegistry registry = DecoderRegistry.getInstance();
                        String mime = this.contentType;
                        DecoderRegistry.DecoderHolder decoderHolder = null;
                        int index = 0;
                        // Holders are scanned in registry order. The first one flagged for MIME
                        // matching that lists the content type, ignoring case, wins. With no
                        // match, format 1 is used unless a format is already set.
                        while (index < registry.holders.length) {
                            DecoderRegistry.DecoderHolder candidate = registry.holders[index];
                            boolean matched = false;
                            if (candidate.matchByMime && mime != null && candidate.mimeTypes != null) {
                                for (int k = 0; k < candidate.mimeTypes.length; k++) {
                                    if (candidate.mimeTypes[k].equalsIgnoreCase(mime)) {
                                        matched = true;
                                        break;
                                    }
                                }
                            }
                            if (matched) {
                                decoderHolder = candidate;
                                break;
                            }
                            index++;
                        }
                        if (decoderHolder == null) {
                            if (this.formatType == 0) {
                                this.formatType = 1;
                            }
                        } else {
                            this.formatType = decoderHolder.formatType;
                        }
                        logHeader("unknown: " + this.formatType, bArr);
                    } else {
                        this.formatType = 3;
                        logHeader("adts", bArr);
                    }
                    // Reset so allocateBuffers takes the new decoder's recommended input size.
                    this.inputBufferSize = 0;
                    DecoderRegistry.DecoderHolder holder = DecoderRegistry.getInstance().findByFormat(this.formatType);
                    if (holder != null) {
                        this.paramParser = holder.paramParser;
                        if (this.decoder != null) {
                            this.decoder.release();
                        }
                        this.decoder = holder.decoderFactory.create();
                        allocateBuffers();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.decoder == null || this.paramParser == null) {
                LogUtils.debug("StreamAudioPlayer", "创建解码器失败");
                reportError(10, "onStreamData", 12, "创建解码器失败");
            }
            // Formats 3 and 4 start decoding immediately; the others wait for prepareSync, play or
            // header parsing.
            if (this.formatType == 3 || this.formatType == 4) {
                startDecodeThread();
            }
        }
        // May block the source thread in enqueueRawData once parameters are known and the raw
        // queue is over its limit.
        enqueueRawData(bArr, length);
        int bufferedSize = this.rawQueue.totalSize();
        if (this.audioParam == null && this.paramParser != null && !this.paramParser.isParsedByDecoder()) {
            try {
                tryParseAudioParam(bufferedSize);
            } catch (IOException e) {
                e.printStackTrace();
                if ((bufferedSize >= this.contentLength && this.contentLength > 0L)
                        || bufferedSize > this.maxHeaderProbeSize) {
                    if (this.dataSource != null) {
                        try {
                            this.dataSource.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    LogUtils.debug("jdoe", "文件没有有效头");
                    reportError(-1, "parseAudioParams", 12, "文件没有有效头");
                }
            }
        }
        if (this.contentLength <= 0L) {
            notifyProgress(0);
        } else {
            notifyProgress((int) ((((long) bufferedSize) * 100) / this.contentLength));
        }
    }

    /**
     * Returns the first pooled item whose reuse call accepts the data, and removes it from the
     * pool. Because the pool is kept in ascending capacity order, this is the smallest such item;
     * if none accepts, a new item is made.
     */
    private DataItem obtainDecodedItem(byte[] bArr, int length) {
        synchronized (this.decodedItemPool) {
            int size = this.decodedItemPool.size();
            for (int i = 0; i < size; i++) {
                DataItem item = this.decodedItemPool.get(i);
                if (item.reuse(bArr, length)) {
                    this.decodedItemPool.remove(i);
                    return item;
                }
            }
        }
        return new DataItem(bArr, length);
    }

    /** Returns a played item to the pool, kept sorted by capacity. */
    private void recycleDecodedItem(DataItem item) {
        // Items with zero capacity are not pooled, and nothing is pooled once decoding has
        // finished. An item is inserted before the first entry of equal or larger capacity, so an
        // item of 2048 joins a pool of 1024 and 4096 at index 1.
        if (item != null && item.capacity() != 0 && !this.decodeFinished) {
            synchronized (this.decodedItemPool) {
                int size = this.decodedItemPool.size();
                int capacity = item.capacity();
                for (int i = 0; i < size; i++) {
                    if (this.decodedItemPool.get(i).capacity() >= capacity) {
                        this.decodedItemPool.add(i, item);
                        return;
                    }
                }
                this.decodedItemPool.add(item);
            }
        }
    }

    /**
     * Before parameters are known the queue is unbounded, so the header can be buffered in full.
     * After that the caller waits in 100 ms steps while more than maxRawQueueSize items are
     * queued, and the chunk is dropped if the play thread has been stopped.
     */
    private void enqueueRawData(byte[] bArr, int length) {
        if (this.audioParam != null) {
            do {
                int size = this.rawQueue.items.size();
                if (this.playThreadStopped || Thread.interrupted() || size <= this.maxRawQueueSize) {
                    break;
                }
                LogUtils.debug("StreamAudioPlayer", "超标，正在等待：addRawDataItem::size=" + size);
            } while (sleepBriefly());
            if (!this.playThreadStopped) {
                this.rawQueue.offer(obtainItem(bArr, length));
            }
            return;
        }
        this.rawQueue.offer(obtainItem(bArr, length));
    }

    /**
     * Takes the first pooled raw item whose reuse call accepts the data, or allocates a new one.
     */
    private DataItem obtainItem(byte[] bArr, int length) {
        synchronized (this.rawItemPool) {
            int size = this.rawItemPool.size();
            for (int i = 0; i < size; i++) {
                DataItem item = this.rawItemPool.get(i);
                if (item.reuse(bArr, length)) {
                    this.rawItemPool.remove(i);
                    return item;
                }
            }
        }
        return new DataItem(bArr, length);
    }

    /**
     * Once the data has ended, items are no longer pooled, letting the pool drain.
     */
    private void recycleItem(DataItem item) {
        if (item != null && !this.dataEnded) {
            synchronized (this.rawItemPool) {
                this.rawItemPool.add(item);
            }
        }
    }

    /**
     * Releases the buffering wait and the header trim, then makes the final header parse with -1.
     * A failure there resets the player and reports error 9. dataEndListener is skipped when a
     * mirror write failed.
     */
    @Override
    public final void onDataSourceEnd() {
        if (Logger.logFlag) {
            Logger.log().v("[" + "StreamAudioPlayer" + "]:" + "onDataSourceEnd: 数据下载完成了");
        }
        this.dataEnded = true;
        this.waitForBuffering = false;
        this.headerSkipped = true;
        this.rawItemPool.clear();
        closeCopyStream();
        if (this.paramParser != null && !this.paramParser.isParsedByDecoder()) {
            try {
                tryParseAudioParam(-1);
            } catch (IOException e) {
                e.printStackTrace();
                reset();
                reportError(9, "onParseDataException", 13, "数据解析出错");
            }
        }
        if (this.dataEndListener != null && !this.copyFailed) {
            this.dataEndListener.onDataEnd();
        }
    }

    /**
     * Any source failure is passed on as listener code 0 with statistics code 11.
     */
    @Override
    public final void onDataSourceError() {
        LogUtils.debug("StreamAudioPlayer", "网络连接出错");
        reportError(0, "onDataSourceError", 11, "网络连接出错");
    }

    private void notifyProgress(int progress) {
        if (this.progressListener != null) {
            this.progressListener.onProgress(progress);
        }
    }

    /**
     * The listener receives only the code. The statistics report gets statCode, the path and, for
     * an HTTP source, the resolved URL.
     */
    private void reportError(int code, String str, int statCode, String str2) {
        if (this.errorListener != null) {
            this.errorListener.onError(code);
        }
        String detail = "originalPath:" + this.path;
        if (this.dataSource != null && (this.dataSource instanceof HttpStreamDataSource)) {
            HttpStreamDataSource httpSource = (HttpStreamDataSource) this.dataSource;
            detail = detail + "\n realPath:"
                    + (httpSource.request != null ? httpSource.request.getRealUrl() : null);
        }
        StatHelper.getInstance().reportError(statCode, detail, str + ":" + str2, null, null, 0);
    }

    /**
     * Takes the path's URI scheme, using "file" when it is blank, and creates the source from the
     * first registry entry that lists the scheme, ignoring case. It returns -1 when no entry
     * matches or open throws an IOException, and 0 otherwise. On success it schedules the
     * 20-second prepare timeout.
     */
    private int openDataSource() {
        DataSourceRegistry registry = DataSourceRegistry.getInstance();
        String currentPath = this.path;
        String scheme;
        if (currentPath == null) {
            scheme = null;
        } else {
            scheme = Uri.parse(currentPath).getScheme();
            if (StringUtils.isBlank(scheme)) {
                scheme = "file";
            }
        }
        StreamDataSource source = null;
        if (scheme != null) {
            int count = registry.entries.length;
            search:
            for (int i = 0; i < count; i++) {
                DataSourceRegistry.Entry entry = registry.entries[i];
                if (entry.schemes != null) {
                    for (int k = 0; k < entry.schemes.length; k++) {
                        if (entry.schemes[k].equalsIgnoreCase(scheme)) {
                            source = entry.factory.create();
                            break search;
                        }
                    }
                }
            }
        }
        this.dataSource = source;
        if (this.dataSource == null) {
            return -1;
        }
        // Per-stream flags are reset before opening, because the source may start delivering data
        // during open.
        this.copyFailed = false;
        this.dataEnded = false;
        this.waitForBuffering = true;
        this.headerSkipped = false;
        // Listeners are attached before open, so callbacks fired during open reach this player.
        this.dataSource.contentTypeListener = this;
        this.dataSource.dataListener = this;
        this.dataSource.stateListener = this;
        try {
            LogUtils.debug("StreamAudioPlayer", "正在缓冲:" + this.path);
            if (this.inputBufferSize == 0) {
                this.inputBufferSize = 4096;
            }
            this.dataSource.open(this.path, this.inputBufferSize, this.cacheEnabled);
            if (!this.prepareTimeoutPending) {
                this.prepareTimeoutPending = true;
                this.timeoutHandler.sendEmptyMessageDelayed(101, 20000L);
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public StreamAudioPlayer(Handler handler) {
        // TimeoutHandler binds to the calling thread's Looper, or to the main Looper when the
        // calling thread has none, so construction also works off the main thread.
        this.timeoutHandler = new TimeoutHandler(this);
        // May be null; setState checks for that before posting.
        this.stateHandler = handler;
        this.dataEnded = false;
        this.rawQueue = new DataQueue();
        this.decodedQueue = new DataQueue();
        // Caps decoded data waiting for the AudioTrack at 8 items; the decode loops wait while it
        // is full.
        this.decodedQueue.capacity = 8;
        this.networkType = NetworkTypes.getNetworkType(MyApplication.getInstance());
        if (Build.VERSION.SDK_INT >= 14) {
            this.maxRawQueueSize = 10240;
        }
    }

    static {
        executor = null;
        // Created once per class load and never shut down here, so it serves every instance.
        executor = Executors.newSingleThreadExecutor();
    }
}
