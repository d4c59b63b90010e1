/*
 * Posted when no usable storage card is found: it toasts that the download failed, then calls
 * downloadError on the detail entity.
 */
package com.iflytek.ui.create;

/**
 * 没有可用的存储卡：提示，界面回到下载前。
 */
public class SdcardInvalidRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public SdcardInvalidRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        mEntity.toast("存储卡不可用，下载失败");
        mEntity.downloadError();
    }
}
