/*
 * Contract for a playable item: PlayerController reads its play path and state, and writes state
 * and progress back into it.
 */
package com.iflytek.corebusiness.audioPlayer;

import com.iflytek.lib.audioplayer.PlayState;

import java.io.File;

/**
 * 可试听的资源（铃声、背景音乐等）
 */
public interface IPlayResItem {

    String getResId();

    /**
     * 资源类型，1为铃声
     */
    int getResType();

    /**
     * 播放地址（网络地址或本地路径）
     */
    String getResPlayPath();

    /**
     * 边播边存的缓存文件，没有时为null
     */
    File getCacheFile();

    /**
     * 时长（毫秒）
     */
    long getDuration();

    /**
     * A percent, as PlayerController computes it from current time over duration.
     */
    int getPlayProgress();

    PlayState getPlayState();

    void updatePlayState(PlayState playState);

    void updatePlayProgress(int progress);
}
