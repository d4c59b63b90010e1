/*
 * Runs when a theme's images fail to download: it closes the wait dialog and toasts that the theme
 * failed to load.
 */
package com.iflytek.ui.create;

/**
 * 送歌主题的图片没下成：关掉等待框并提示。
 */
public class ThemeLoadErrorRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public ThemeLoadErrorRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        mEntity.dismissWaitDialog();
        mEntity.toast("主题加载失败");
    }
}
