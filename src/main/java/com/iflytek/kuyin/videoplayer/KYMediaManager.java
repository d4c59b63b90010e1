/*
 * Process-wide singleton that plays one video through an ExoVideoPlayer on a TextureVideoView,
 * plus an optional separate MediaPlayer audio track. prepare releases both players and sends a
 * message to a background HandlerThread, where MediaHandler runs handlePrepare. Player events are
 * forwarded to KYVideoPlayerManager.getCurrentJzvd() by posting to the main-thread handler.
 * Callers set curVideoUrl, curAudioUrl, textureView, mVideoHasVolume, mMute and isLoop before
 * preparing, since handlePrepare reads them. The first available surface texture is kept and
 * reattached to later views.
 */
package com.iflytek.kuyin.videoplayer;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;

import com.iflytek.kuyin.videoplayer.mediaplayer.ExoVideoPlayer;
import com.iflytek.kuyin.videoplayer.mediaplayer.OnVideoPlayerListener;
import com.iflytek.lib.utility.StringUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class KYMediaManager implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final String TAG = "KYVP";

    /**
     * Created lazily by instance() and cleared by release(), so the next instance() call builds a
     * fresh manager with a new thread.
     */
    private static KYMediaManager sInstance;
    /**
     * Message codes that MediaHandler maps to handlePrepare and handleRelease.
     */
    public static final int HANDLER_PREPARE = 0;
    public static final int HANDLER_RELEASE = 2;
    public String curVideoUrl;
    public String curAudioUrl;
    public SurfaceTexture savedSurfaceTexture;
    public boolean isLoop;
    /**
     * False mutes the video and plays curAudioUrl, when it is not empty, as a separate track; true
     * keeps the video's own sound and skips curAudioUrl.
     */
    public boolean mVideoHasVolume;
    /**
     * Read here only when a player is created in handlePrepare, so changing it later does not
     * affect the running players.
     */
    public boolean mMute;
    public ExoVideoPlayer mVideoPlayer = new ExoVideoPlayer();
    public MediaPlayer mAudioPlayer = new MediaPlayer();
    public TextureVideoView textureView;
    /**
     * Zero until the current stream reports its size; both are reset on each prepare.
     */
    public int mVideoWidth = 0;
    public int mVideoHeight = 0;
    public Map<String, String> mapHeaderData;

    private Handler mainThreadHandler;
    /**
     * Started in the constructor and quit in release(); after that, this instance can no longer
     * prepare.
     */
    private HandlerThread mMediaHandlerThread = new HandlerThread(TAG);
    private MediaHandler mMediaHandler;

    private KYMediaManager() {
        mMediaHandlerThread.start();
        mMediaHandler = new MediaHandler(mMediaHandlerThread.getLooper(), this);
        // Handler() binds to the looper of the calling thread, so the first instance() call must
        // be made on the main thread for the posted view callbacks to run there.
        mainThreadHandler = new Handler();
    }

    public static KYMediaManager instance() {
        if (sInstance == null) {
            sInstance = new KYMediaManager();
        }
        return sInstance;
    }

    /**
     * Stops and releases both players, drops pending main-thread posts and quits the media thread;
     * work already queued there is discarded.
     */
    public static void release() {
        if (sInstance != null) {
            if (sInstance.mVideoPlayer != null) {
                sInstance.mVideoPlayer.stop();
                sInstance.mVideoPlayer.release();
                sInstance.mVideoPlayer = null;
            }
            if (sInstance.mAudioPlayer != null) {
                sInstance.mAudioPlayer.release();
            }
            sInstance.mainThreadHandler.removeCallbacksAndMessages(null);
            sInstance.mMediaHandlerThread.quit();
        }

        sInstance = null;
    }

    /**
     * Sizes reset so getVideoSize returns null until the new stream reports one. Any exception,
     * including a null url or textureView, is printed and reported to the current view as an error.
     */
    private void startVideo() {

        try {
            mVideoWidth = 0;
            mVideoHeight = 0;
            // A fresh player is built per start, so the listener and texture view below belong
            // only to the new stream.
            mVideoPlayer.release();
            mVideoPlayer = new ExoVideoPlayer();
            mVideoPlayer.init(textureView.getContext());
            mVideoPlayer.setTextureView(textureView);
            mVideoPlayer.setOnVideoPlayerListener(new OnVideoPlayerListener() {
                @Override
                public void onPlayerStateChanged(int state) {
                    // State 4 is forwarded as onPrepared and state 8 as onError; posting runs them
                    // on the main thread.
                    if (state == 4) {
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (KYVideoPlayerManager.getCurrentJzvd() != null) {
                                    KYVideoPlayerManager.getCurrentJzvd().onPrepared();
                                }
                            }
                        });
                    } else if (state == 8) {
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (KYVideoPlayerManager.getCurrentJzvd() != null) {
                                    KYVideoPlayerManager.getCurrentJzvd().onError();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onPlayerRepeate() {
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    // Written from the player callback before the view is told to read them.
                    mVideoWidth = width;
                    mVideoHeight = height;
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (KYVideoPlayerManager.getCurrentJzvd() != null) {
                                KYVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged();
                            }
                        }
                    });
                }
            });
            // Volume is 0 when the video has no sound of its own or mMute is set, and 1 otherwise;
            // for example, mVideoHasVolume true and mMute false gives 1.
            if (!mVideoHasVolume) {
                mVideoPlayer.setVolume(0f);
            } else {
                if (mMute) {
                    mVideoPlayer.setVolume(0f);
                } else {
                    mVideoPlayer.setVolume(1f);
                }
            }
            mVideoPlayer.play(curVideoUrl, true);
            // Matches both http and https; the view state is set on the main thread.
            if (curVideoUrl.startsWith("http")) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (KYVideoPlayerManager.getCurrentJzvd() != null) {
                            KYVideoPlayerManager.getCurrentJzvd().setState(1);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (KYVideoPlayerManager.getCurrentJzvd() != null) {
                        KYVideoPlayerManager.getCurrentJzvd().onError();
                    }
                }
            });
        }

    }

    /**
     * Returns null until both dimensions are known; each call builds a new Point.
     */
    public Point getVideoSize() {
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return null;
        }
        return new Point(mVideoWidth, mVideoHeight);
    }

    /**
     * Runs on the media thread: starts the video, then builds a separate audio player only when an
     * audio url is set and the video itself is silent.
     */
    public void handlePrepare() {

        startVideo();

        if (StringUtil.isNotEmpty(curAudioUrl) && !mVideoHasVolume) {
            try {
                mVideoWidth = 0;
                mVideoHeight = 0;
                // The old audio player is released and replaced, so the listeners and settings
                // apply to a fresh instance.
                mAudioPlayer.release();
                mAudioPlayer = new MediaPlayer();
                mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mAudioPlayer.setLooping(isLoop);
                if (mMute) {
                    mAudioPlayer.setVolume(0f, 0f);
                } else {
                    mAudioPlayer.setVolume(1f, 1f);
                }
                mAudioPlayer.setOnPreparedListener(this);
                mAudioPlayer.setOnCompletionListener(this);
                mAudioPlayer.setOnBufferingUpdateListener(this);
                mAudioPlayer.setScreenOnWhilePlaying(true);
                mAudioPlayer.setOnSeekCompleteListener(this);
                mAudioPlayer.setOnErrorListener(this);
                mAudioPlayer.setOnInfoListener(this);
                mAudioPlayer.setOnVideoSizeChangedListener(this);
                mAudioPlayer.setDataSource(curAudioUrl);
                // Returns at once; onPrepared starts the audio when it is ready. Any failure here
                // is only printed, leaving the video playing without sound.
                mAudioPlayer.prepareAsync();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Releases without nulling or replacing; handlePrepare and startVideo build new players before
     * any further use.
     */
    public void handleRelease() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
    }

    public boolean isPlaying() {

        try {
            // Only the video player counts; any exception from it reads as not playing.
            return mVideoPlayer != null && mVideoPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only the audio player is given this listener, so only it is started here.
        if (mp == mAudioPlayer) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture is saved and starts preparation; later views get that saved texture,
        // so an existing stream keeps rendering without preparing again.
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = surfaceTexture;
            prepare();
        } else {
            textureView.setSurfaceTexture(savedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false while a texture is saved keeps TextureView from releasing it, so it can
        // be reattached to the next view.
        return savedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Comes from the audio MediaPlayer and updates the same fields as the video player callback;
     * a zero size, reported when there is no video, is ignored.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        mVideoWidth = width;
        mVideoHeight = height;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (KYVideoPlayerManager.getCurrentJzvd() != null) {
                    KYVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged();
                }
            }
        });
    }

    /**
     * Releases the current players on the caller's thread, then queues handlePrepare on the media
     * thread.
     */
    public void prepare() {
        releaseMediaPlayer();
        Message msg = new Message();
        msg.what = HANDLER_PREPARE;
        mMediaHandler.sendMessage(msg);
    }

    public void releaseMediaPlayer() {
        handleRelease();
    }

    /**
     * Holds the manager weakly so queued messages do not keep it alive; messages arriving after it
     * is collected are dropped, and unknown codes are ignored.
     */
    public static class MediaHandler extends Handler {
        private WeakReference<KYMediaManager> mRef;

        public MediaHandler(Looper looper, KYMediaManager ref) {
            super(looper);
            mRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mRef == null) {
                return;
            }
            KYMediaManager player = mRef.get();
            if (player == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_PREPARE:
                    player.handlePrepare();
                    break;
                case HANDLER_RELEASE:
                    player.handleRelease();
                    break;
                default:
                    break;
            }
        }
    }
}
