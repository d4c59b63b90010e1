/*
 * Plays a video-type MV in the video player, preferring the downloaded video and audio over their
 * URLs. play sets the player up again on each call. stop releases all video players, so the next
 * play starts from setup. Pause and resume act on the media manager's player only in the matching
 * playing or paused state.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder;

import com.iflytek.kuyin.bizmvbase.detail.KuyinMvVideoPlayer;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.videoplayer.KYMediaManager;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;

import java.util.LinkedHashMap;

/**
 * 视频素材的视频铃声：在播放器里循环播放（已下载的视频与音频优先）
 */
public class VideoMvPlayViewHolder implements IMvPlayViewHolder {

    private KuyinMvVideoPlayer mPlayer;
    private MvDetail mMvDetail;
    private boolean mIsMute;

    public VideoMvPlayViewHolder(KuyinMvVideoPlayer player, MvDetail mvDetail, boolean isMute) {
        mPlayer = player;
        mMvDetail = mvDetail;
        mIsMute = isMute;
    }

    @Override
    public void play() {
        LinkedHashMap<String, String> urls = new LinkedHashMap<>();
        // A single-entry map keyed by the MV id, or "mv" when the id is null, played from index 0.
        urls.put(mMvDetail.id != null ? mMvDetail.id : "mv", MvPlayPaths.localOrUrl(mMvDetail.getVideoPath(), mMvDetail.url));
        mPlayer.setUp(urls, 0, KYVideoPlayer.SCREEN_WINDOW_NORMAL, mMvDetail);
        mPlayer.setAudioUrl(MvPlayPaths.localOrUrl(mMvDetail.getAudioLocalPath(), mMvDetail.audiourl));
        KYMediaManager.instance().mMute = mIsMute;
        mPlayer.startVideo();
    }

    @Override
    public void stop() {
        KYVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        // Other states, such as preparing, are left untouched.
        if (mPlayer.currentState == KYVideoPlayer.CURRENT_STATE_PLAYING) {
            KYMediaManager.instance().mVideoPlayer.pause();
            mPlayer.onStatePause();
        }
    }

    @Override
    public void onResume() {
        if (mPlayer.currentState == KYVideoPlayer.CURRENT_STATE_PAUSE) {
            KYMediaManager.instance().mVideoPlayer.start();
            mPlayer.onStatePlaying();
        }
    }

    @Override
    public void destroy() {
        mPlayer.release();
    }
}
