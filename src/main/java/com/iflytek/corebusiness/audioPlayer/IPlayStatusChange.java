/*
 * Callback through which PlayerController pushes play state and percent progress for one list
 * position to the page showing it.
 */
package com.iflytek.corebusiness.audioPlayer;

import com.iflytek.lib.audioplayer.PlayState;

/**
 * 列表界面接收播放状态与进度：position为列表中的位置
 */
public interface IPlayStatusChange {

    void updatePlayState(int position, PlayState playState);

    void updatePlayProgress(int position, int progress);

    /**
     * 重绘该位置的播放条目
     */
    void refreshPlayItem(int position);
}
