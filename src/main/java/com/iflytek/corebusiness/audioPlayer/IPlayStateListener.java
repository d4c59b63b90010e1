package com.iflytek.corebusiness.audioPlayer;

import com.iflytek.lib.audioplayer.PlayState;

/**
 * 搜索结果列表接收播放状态与进度
 */
public interface IPlayStateListener {

    void onPlayStateChanged(int position, PlayState playState);

    void onPlayProgressChanged(int position, int progress);
}
