/*
 * Runs one system MediaPlayer per play call: play releases the old player and surface, builds a
 * new one drawing into the TextureView's surface and prepares it asynchronously, and the prepared
 * callback starts it. The mPrepared flag, set only there and cleared by stop and release, gates
 * start, pause, seek, stop and the queries, so calls before preparation are ignored or read 0.
 * States, loop repeats and video sizes go to one listener; init must run first to give the context
 * used for non-path addresses.
 */
package com.iflytek.kuyin.videoplayer.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

/**
 * 播放一个视频（系统的 MediaPlayer）：画面画在给定的 TextureView 上，准备好后自动开始，
 * 状态通过 {@link OnVideoPlayerListener} 回调
 */
public class ExoVideoPlayer {

    /**
     * Codes sent to onPlayerStateChanged: PREPARING before prepareAsync, READY once playback
     * starts, ENDED at a non-looping end, ERROR on failure.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final int STATE_ERROR = 8;

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    private Surface mSurface;
    private OnVideoPlayerListener mListener;
    /**
     * Kept so a volume set before play is applied to the next player built.
     */
    private float mVolume = 1f;
    /**
     * Copied from play so the completion callback can tell a loop pass from a real end.
     */
    private boolean mLoop;
    private boolean mPrepared;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setTextureView(TextureView textureView) {
        mTextureView = textureView;
    }

    public void setOnVideoPlayerListener(OnVideoPlayerListener listener) {
        mListener = listener;
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 播放地址（本地路径、file:// 或网络地址）的视频
     */
    public void play(String url, boolean loop) {
        // Releasing first keeps at most one MediaPlayer and one Surface per instance.
        release();
        mLoop = loop;
        mPrepared = false;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setVolume(mVolume, mVolume);
        mMediaPlayer.setLooping(loop);
        SurfaceTexture surfaceTexture = mTextureView != null ? mTextureView.getSurfaceTexture() : null;
        // If no view is set or its surface texture is not yet available, no surface is attached to
        // this player.
        if (surfaceTexture != null) {
            mSurface = new Surface(surfaceTexture);
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mp.start();
                notifyState(STATE_READY);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyState(STATE_ERROR);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mLoop) {
                    if (mListener != null) {
                        mListener.onPlayerRepeate();
                    }
                } else {
                    notifyState(STATE_ENDED);
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mListener != null) {
                    mListener.onVideoSizeChanged(width, height);
                }
            }
        });
        try {
            if (url.startsWith("/")) {
                mMediaPlayer.setDataSource(url);
            } else {
                mMediaPlayer.setDataSource(mContext, Uri.parse(url));
            }
            notifyState(STATE_PREPARING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure the unprepared player stays in mMediaPlayer until the next play or
            // release.
            e.printStackTrace();
            notifyState(STATE_ERROR);
        }
    }

    private void notifyState(int state) {
        if (mListener != null) {
            mListener.onPlayerStateChanged(state);
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public void start() {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (mMediaPlayer != null && mPrepared) {
            // Milliseconds are narrowed to the int MediaPlayer takes.
            mMediaPlayer.seekTo((int) position);
        }
    }

    public long getCurrentPosition() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public void stop() {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.stop();
            // A stopped MediaPlayer needs a new prepare to start, so the flag is cleared and
            // controls do nothing until play runs again.
            mPrepared = false;
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mPrepared = false;
    }
}
