package com.iflytek.kuyin.bizmvbase.detail;

/**
 * 视频播放页上的操作：设为来电视频（本地）或设为网络视频秀
 */
public interface MvDetailActionListener {

    /**
     * @param type 1 设为本地来电视频，2 设为网络视频秀
     */
    void onSetShowClick(int type);
}
