package com.iflytek.kuyin.bizmine.myring.download;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;

import java.util.ArrayList;

/**
 * 我的下载铃声页
 */
public interface MyDownloadRingView {

    /**
     * 显示下载的铃声（新下载的在前）
     */
    void onListLoaded(ArrayList<LocalAudioInfo> infos);

    /**
     * 还没有下载的铃声
     */
    void onNoData();

    /**
     * 列表删空了
     */
    void onEmpty();

    /**
     * 列表数据有变（试听状态、删除）
     */
    void refreshList();
}
