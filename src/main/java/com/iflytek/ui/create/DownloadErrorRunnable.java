/*
 * isNetError decides only whether the toast is shown; downloadError runs for every failure, after
 * the toast.
 */
package com.iflytek.ui.create;

/**
 * 下载出错：网络出错时提示，界面回到下载前。
 */
public class DownloadErrorRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;
    private final boolean mIsNetError;

    public DownloadErrorRunnable(CreateRingDetailEntity entity, boolean isNetError) {
        mEntity = entity;
        mIsNetError = isNetError;
    }

    @Override
    public void run() {
        if (mIsNetError) {
            mEntity.toast(2131493295, "CreateRingDetailEntity::4");
        }
        mEntity.downloadError();
    }
}
