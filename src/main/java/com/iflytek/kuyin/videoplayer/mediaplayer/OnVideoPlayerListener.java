/*
 * Receives ExoVideoPlayer's callbacks: state codes, a notice at each loop repeat, and the video's
 * pixel size when it changes.
 */
package com.iflytek.kuyin.videoplayer.mediaplayer;

/**
 * 视频播放器的状态回调（在播放器所在的线程上回调）
 */
public interface OnVideoPlayerListener {

    /**
     * 状态变化：{@link ExoVideoPlayer#STATE_READY} 准备好并开始播放，{@link ExoVideoPlayer#STATE_ERROR} 出错
     */
    void onPlayerStateChanged(int state);

    /**
     * 循环播放时一遍播完，重新开始
     */
    void onPlayerRepeate();

    void onVideoSizeChanged(int width, int height);
}
