/*
 * Refreshes the header ring's progress bar and remaining-time text from the entity's current play
 * position and mDuration.
 */
package com.iflytek.ui.create;

/**
 * 头部铃声（播放类别 -2）的进度条和剩余时间；别的铃声接手播放后只停掉计时。
 */
public class UpdatePlayDurationRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public UpdatePlayDurationRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        // When another category is playing, mOpertaer is cancelled if present and nothing is
        // drawn.
        if (mEntity.getCurPlayCategory() != -2) {
            if (mEntity.mOpertaer != null) {
                mEntity.mOpertaer.cancel();
            }
            return;
        }
        int current = mEntity.getPlayPosition();
        int total = mEntity.mDuration;
        // The bar runs 0..1000; the remaining time is rounded up to whole seconds.
        mEntity.mPlayBar.setProgress(total > 0 ? (int) ((long) current * 1000 / total) : 0);
        // Example: total 65000 ms and current 4001 ms give (60999 + 999) / 1000 = 61 s, shown as
        // 01:01. The max keeps a position past the end at 00:00.
        int remain = Math.max(0, (total - current + 999) / 1000);
        int min = remain / 60;
        int second = remain % 60;
        String minStr = min > 9 ? String.valueOf(min) : "0" + min;
        String secondStr = second > 9 ? String.valueOf(second) : "0" + second;
        mEntity.mDurationTv.setText(minStr + ":" + secondStr);
    }
}
