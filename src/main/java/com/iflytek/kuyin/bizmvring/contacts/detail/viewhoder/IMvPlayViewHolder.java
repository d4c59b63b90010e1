/*
 * Lets the detail presenter start, stop, pause, resume and release either header player.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder;

/**
 * 联系人详情头部播放一个视频铃声（视频，或图片配音乐）
 */
public interface IMvPlayViewHolder {

    void play();

    void stop();

    void onPause();

    void onResume();

    void destroy();
}
