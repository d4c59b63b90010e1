package com.iflytek.corebusiness.audioPlayer;

/**
 * 交给 PlayerController 播放列表的页面：接收播放位置的变化、停止，以及自动播放下一首前的询问
 */
public interface OnPlayerControllerListener {

    /**
     * 移动网络下要自动播放下一首：由页面询问用户是否继续（见 AutoNextPlayHelper）
     */
    void onAskIsContinuallyPlayAtPhoneNet();

    /**
     * 一首停止播放
     *
     * @param currentPosition 停止时的播放位置（毫秒）
     * @param totalDuration   总时长（毫秒）
     * @param isPlayNext      是否因播放完毕而接着播下一首
     */
    void onPlayerStop(IPlayResItem playItem, int index, int currentPosition, int totalDuration, boolean isPlayNext);

    /**
     * 开始播放列表中的另一首
     *
     * @param isAutoPlay 是否为播放完上一首后的自动播放
     */
    void onPlayIndexChanged(IPlayResItem playItem, int selPosition, boolean isAutoPlay);

    /**
     * 上一首播放完毕后，是否接着播放该位置的一首
     */
    boolean canPlayNext(int selPosition);

    /**
     * 播放器转去播放别的页面的列表：恢复本页列表的展示状态
     */
    void restorePlayListStatus();
}
