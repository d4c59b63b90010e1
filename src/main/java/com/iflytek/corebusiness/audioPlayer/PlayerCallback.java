/*
 * Declares the same two methods as PlayStateListener, but as an unrelated type.
 */
package com.iflytek.corebusiness.audioPlayer;

import com.iflytek.lib.audioplayer.PlayState;

/**
 * 背景音乐列表接收播放状态与进度
 */
public interface PlayerCallback {

    void updatePlayState(int position, PlayState playState);

    void updateProgress(int position, int progress);
}
