/*
 * Runs when the theme request itself fails: it closes the wait dialog and toasts the error
 * description given at construction, as is.
 */
package com.iflytek.ui.create;

/**
 * 送歌主题请求失败：关掉等待框，显示原因。
 */
public class ThemeRequestErrorRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;
    private final String mErrDesc;

    public ThemeRequestErrorRunnable(CreateRingDetailEntity entity, String errDesc) {
        mEntity = entity;
        mErrDesc = errDesc;
    }

    @Override
    public void run() {
        mEntity.dismissWaitDialog();
        mEntity.toast(mErrDesc);
    }
}
