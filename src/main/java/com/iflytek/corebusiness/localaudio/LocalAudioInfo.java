/*
 * Represents one media file on the device as a playable, selectable list item. To the player it is
 * a local resource whose id, play path and cache file all come from the stored id and path, and it
 * keeps the player's latest state and progress. The play state is transient, so a serialized copy
 * comes back with no state but with its last progress.
 */
package com.iflytek.corebusiness.localaudio;

import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.lib.audioplayer.PlayState;

import java.io.File;
import java.io.Serializable;

/**
 * 手机里的一个音频文件（媒体库里的一条）：可以试听、可以被选中
 */
public class LocalAudioInfo implements IPlayResItem, Serializable {

    /**
     * Fixed, so serialized copies stay readable while fields change compatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 播放资源类型：本地文件
     */
    public static final int RES_TYPE_LOCAL = 2;

    public String mId;
    public String mTitle;
    public String mSinger;
    public String mPath;
    /**
     * 时长（毫秒）
     */
    public long mDuration;
    /**
     * 文件大小（字节）
     */
    public long mSize;
    /**
     * 列表里被选中
     */
    public boolean mSelect;

    /**
     * Not serialized, so it is null after deserialization until the player updates it.
     */
    public transient PlayState mPlayState;
    /**
     * Serialized, unlike the play state, so a restored item keeps its last progress.
     */
    public int mPlayProgress;

    public LocalAudioInfo() {
    }

    public LocalAudioInfo(String id, String title, String singer, String path, long duration, long size) {
        mId = id;
        mTitle = title;
        mSinger = singer;
        mPath = path;
        mDuration = duration;
        mSize = size;
    }

    @Override
    public String getResId() {
        return mId;
    }

    @Override
    public int getResType() {
        return RES_TYPE_LOCAL;
    }

    @Override
    public String getResPlayPath() {
        return mPath;
    }

    @Override
    public File getCacheFile() {
        // The cache file is the audio's own path; a null path gives null.
        return mPath == null ? null : new File(mPath);
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public int getPlayProgress() {
        return mPlayProgress;
    }

    @Override
    public PlayState getPlayState() {
        return mPlayState;
    }

    @Override
    public void updatePlayState(PlayState playState) {
        mPlayState = playState;
    }

    @Override
    public void updatePlayProgress(int progress) {
        mPlayProgress = progress;
    }
}
