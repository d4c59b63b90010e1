/*
 * Describes a local video from the media library and lets the audio player play it through
 * IPlayResItem. It reports its media id as the resource id and its file path as the play path, and
 * offers no cache file. It also keeps the player's current state and progress, and updatePlayState
 * resets the progress when playback stops or restarts.
 */
package com.iflytek.corebusiness.model.video;

import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.lib.audioplayer.PlayState;

import java.io.File;
import java.io.Serializable;

/**
 * 手机上的一个本地视频（来自媒体库），可试听其声音
 */
public class LocalVideo implements Serializable, IPlayResItem {

    private static final long serialVersionUID = 1L;

    /** 资源类型：本地视频 */
    public static final int RES_TYPE_LOCAL_VIDEO = 3;

    /** 媒体库id */
    public long id;
    /** 显示的名称（不含扩展名） */
    public String displayName;
    /** 文件的绝对路径 */
    public String path;
    /** 时长（毫秒） */
    public long duration;
    /** 文件大小（字节） */
    public long size;
    /** 缩略图文件，没有时为null */
    public File thumbFile;
    /** 在列表中的位置，由列表绑定时写入 */
    public int position;

    /**
     * The state is transient, so a deserialized copy has a null state; getPlayState maps that null
     * back to UNINIT.
     */
    private transient PlayState mPlayState = PlayState.UNINIT;
    private int mPlayProgress;

    @Override
    public String getResId() {
        return String.valueOf(id);
    }

    @Override
    public int getResType() {
        return RES_TYPE_LOCAL_VIDEO;
    }

    @Override
    public String getResPlayPath() {
        return path;
    }

    @Override
    public File getCacheFile() {
        // Local videos keep no cache file, so the player falls back on getResPlayPath.
        return null;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getPlayProgress() {
        return mPlayProgress;
    }

    @Override
    public PlayState getPlayState() {
        return mPlayState == null ? PlayState.UNINIT : mPlayState;
    }

    @Override
    public void updatePlayState(PlayState playState) {
        mPlayState = playState;
        // 停止或重新开始时进度归零
        if (playState == PlayState.STOP || playState == PlayState.UNINIT || playState == PlayState.PREPARE) {
            mPlayProgress = 0;
        }
    }

    @Override
    public void updatePlayProgress(int progress) {
        mPlayProgress = progress;
    }
}
