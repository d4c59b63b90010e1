/*
 * Sets mDownloadState to 1, swaps the control image and resets the text to 0%. The progress bar's
 * value is left to later progress updates.
 */
package com.iflytek.ui.create;

/**
 * 下载开始：进度从 0% 起，控制按钮显示“暂停”。
 */
public class DownloadStartedRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public DownloadStartedRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        mEntity.mDownloadState = 1;
        mEntity.mDownCtrl.setImageResource(2130837618);
        mEntity.mDownProgressTv.setText("0%");
    }
}
