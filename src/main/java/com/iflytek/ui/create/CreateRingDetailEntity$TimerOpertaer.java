/*
 * start posts this runnable on the main looper. Each run calls updatePlayDuration and posts itself
 * again while the end time has not passed. cancel sets a flag and removes pending posts, and start
 * clears the flag again.
 */
package com.iflytek.ui.create;

import android.os.Handler;
import android.os.Looper;

/**
 * 作品详情页头部播放进度的计时：delay 毫秒后每 interval 毫秒更新一次，直到取消或者过了
 * total 毫秒（铃声长度，已知时）。
 */
public class CreateRingDetailEntity$TimerOpertaer implements Runnable {

    private final CreateRingDetailEntity mEntity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mInterval;
    private long mEndTime;
    private boolean mCancelled;

    public CreateRingDetailEntity$TimerOpertaer(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    public void start(int interval, int total, int delay) {
        // An interval of 0 or less falls back to 500 ms.
        mInterval = interval > 0 ? interval : 500;
        // One interval is added past the end: delay 0, total 3000 and interval 500 give an end
        // 3500 ms out. A total of 0 or less never ends on its own.
        mEndTime = total > 0 ? System.currentTimeMillis() + delay + total + mInterval : Long.MAX_VALUE;
        mCancelled = false;
        // A negative delay posts at once.
        mHandler.postDelayed(this, Math.max(0, delay));
    }

    public void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // The flag stops a run that removeCallbacks did not remove.
        if (mCancelled) {
            return;
        }
        mEntity.updatePlayDuration();
        if (System.currentTimeMillis() < mEndTime) {
            mHandler.postDelayed(this, mInterval);
        }
    }
}
