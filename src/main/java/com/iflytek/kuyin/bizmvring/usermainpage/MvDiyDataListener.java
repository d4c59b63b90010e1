/*
 * Receives the DIY video count that UserMvDiyListPresenter reports after a refresh.
 */
package com.iflytek.kuyin.bizmvring.usermainpage;

/**
 * 个人主页DIY视频列表的数量（用于主页tab上的作品数）
 */
public interface MvDiyDataListener {

    void onMvDiyCountChanged(long total);
}
