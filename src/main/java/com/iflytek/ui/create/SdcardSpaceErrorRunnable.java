/*
 * Posted when the storage card is too full for a download: it toasts the failure, then calls
 * downloadError on the detail entity.
 */
package com.iflytek.ui.create;

/**
 * 存储卡空间不够：提示，界面回到下载前。
 */
public class SdcardSpaceErrorRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public SdcardSpaceErrorRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        mEntity.toast("存储空间不足，下载失败");
        mEntity.downloadError();
    }
}
