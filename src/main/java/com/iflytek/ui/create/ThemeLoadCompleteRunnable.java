/*
 * Runs once a send-song theme's images have downloaded: it closes the wait dialog first, then
 * opens the send-song page with the finished download task.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadTask;

/**
 * 送歌主题的图片下好了：关掉等待框，打开送歌页。
 */
public class ThemeLoadCompleteRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;
    private final ThemeDownloadTask mThemeLoadInfo;

    public ThemeLoadCompleteRunnable(CreateRingDetailEntity entity, ThemeDownloadTask themeLoadInfo) {
        mEntity = entity;
        mThemeLoadInfo = themeLoadInfo;
    }

    @Override
    public void run() {
        mEntity.dismissWaitDialog();
        mEntity.gotoSendSongActivity(mThemeLoadInfo);
    }
}
