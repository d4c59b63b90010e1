/*
 * Fills the bar to its own maximum rather than to 100, so it is full whatever maximum the layout
 * set.
 */
package com.iflytek.ui.create;

/**
 * 下载的数据收齐：进度条到头，显示 100%。
 */
public class ProgressMaxRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public ProgressMaxRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        mEntity.mDownBar.setProgress(mEntity.mDownBar.getMax());
        mEntity.mDownProgressTv.setText("100%");
    }
}
