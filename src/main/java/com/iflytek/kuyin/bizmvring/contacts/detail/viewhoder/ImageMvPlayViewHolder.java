/*
 * Plays an image-type MV in the gallery player. Each picture and the audio come from their
 * downloaded file when one is present, else from the URL, and they are passed in the MV's picture
 * order. stop and onPause both only pause the player, so a later onResume continues from the same
 * point.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder;

import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.lib.view.phoneshow.KuyinMvGalleryPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片素材的视频铃声：图片轮播配上它的音乐
 */
public class ImageMvPlayViewHolder implements IMvPlayViewHolder {

    private KuyinMvGalleryPlayer mPlayer;
    private MvDetail mMvDetail;
    private boolean mIsMute;

    public ImageMvPlayViewHolder(KuyinMvGalleryPlayer player, MvDetail mvDetail, boolean isMute) {
        mPlayer = player;
        mMvDetail = mvDetail;
        mIsMute = isMute;
    }

    @Override
    public void play() {
        List<String> files = new ArrayList<>();
        // With no pictures the array is empty, but the poster and audio are still passed.
        if (mMvDetail.picUrls != null) {
            for (String picUrl : mMvDetail.picUrls) {
                files.add(MvPlayPaths.localOrUrl(mMvDetail.getPicLocalPath(picUrl), picUrl));
            }
        }
        String audio = MvPlayPaths.localOrUrl(mMvDetail.getAudioLocalPath(), mMvDetail.audiourl);
        mPlayer.initAndPlay(audio, mMvDetail.simg, mIsMute, files.toArray(new String[0]));
    }

    @Override
    public void stop() {
        mPlayer.pause();
    }

    @Override
    public void onPause() {
        mPlayer.pause();
    }

    @Override
    public void onResume() {
        // Resume is skipped when the player is already running.
        if (mPlayer.isPlaying()) {
            return;
        }
        mPlayer.resume();
    }

    @Override
    public void destroy() {
        mPlayer.onDestroy();
    }
}
