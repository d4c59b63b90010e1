package com.iflytek.ui.helper;

import com.iflytek.http.ThemeImageDownloader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 点送主题切换管理：下载所选主题的前景图（点送图片）和背景图到本地，下载完成后通知界面换上
 * 新主题。同一时间只下载一个主题，图片已在本地时不再下载。
 */
public final class SendSongThemeManager implements ThemeImageDownloader.ThemeImageListener {

    /** Told when a theme's images start loading, fail and are all on disk (on the main thread). */
    public interface ThemeDownloadListener {
        void onThemeLoadStart(ThemeDownloadTask task);

        void onThemeLoadError(ThemeDownloadTask task);

        void onThemeLoadComplete(ThemeDownloadTask task);
    }

    /**
     * A theme and where its images go: the foreground (the picture sent, also called thumb) and
     * the background (the full page picture). The paths depend only on the theme id, so a theme
     * loaded once is found again on disk.
     */
    public final class ThemeDownloadTask {
        public final FreeSendTheme theme;
        public final FreeSendTheme themeItem;
        public final String foregroundPath;
        public final String backgroundPath;
        public final String thumbPath;
        public final String fullPath;

        public ThemeDownloadTask(FreeSendTheme theme) {
            this.theme = theme;
            this.themeItem = theme;
            String id = theme != null ? theme.mThemeId : null;
            if (StringUtils.isBlank(id)) {
                foregroundPath = null;
                backgroundPath = null;
            } else {
                String dir = getThemeDir();
                foregroundPath = dir + id + "_fg";
                backgroundPath = dir + id + "_bg";
            }
            thumbPath = foregroundPath;
            fullPath = backgroundPath;
        }

        public String getForegroundTempPath() {
            return foregroundPath == null ? null : foregroundPath + ".tmp";
        }

        public String getBackgroundTempPath() {
            return backgroundPath == null ? null : backgroundPath + ".tmp";
        }
    }

    private static SendSongThemeManager sInstance;

    public ThemeDownloadListener listener;

    private FreeSendTheme mTheme;
    private ThemeDownloadTask mTask;
    private ThemeImageDownloader mDownloader;

    private SendSongThemeManager() {
    }

    public static synchronized SendSongThemeManager getInstance() {
        if (sInstance == null) {
            sInstance = new SendSongThemeManager();
        }
        return sInstance;
    }

    /** Drops the theme and stops a running download; no callback of it arrives afterwards. */
    public void reset() {
        cancel();
        mTheme = null;
        mTask = null;
    }

    public void setTheme(FreeSendTheme theme) {
        mTheme = theme;
    }

    /**
     * Loads the images of the theme set with {@link #setTheme} (its id must be themeId). Must be
     * called on the main thread; the files are fetched on a worker thread.
     */
    public void load(String themeId) {
        cancel();
        final ThemeDownloadTask task = new ThemeDownloadTask(mTheme);
        mTask = task;
        if (listener != null) {
            listener.onThemeLoadStart(task);
        }
        if (mTheme == null || themeId == null || !themeId.equals(mTheme.mThemeId)
                || task.foregroundPath == null || StringUtils.isBlank(mTheme.mFregroundUrl)
                || StringUtils.isBlank(mTheme.mBackgoundUrl)) {
            onFailure(task);
            return;
        }
        final ThemeImageDownloader downloader = new ThemeImageDownloader(MyApplication.getInstance());
        downloader.listener = this;
        mDownloader = downloader;
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloader.loadTheme(task);
            }
        }, "send-theme").start();
    }

    public void startDownload(String themeId) {
        load(themeId);
    }

    public void loadTheme(String themeId) {
        load(themeId);
    }

    /** Stops the running download; its listener hears nothing more of it. */
    public void cancel() {
        ThemeImageDownloader downloader = mDownloader;
        mDownloader = null;
        if (downloader != null) {
            downloader.listener = null;
            if (downloader.downloader != null) {
                downloader.downloader.cancel();
            }
        }
    }

    @Override
    public void onSuccess(ThemeDownloadTask theme) {
        if (theme != mTask) {
            return;
        }
        mDownloader = null;
        if (listener != null) {
            listener.onThemeLoadComplete(theme);
        }
    }

    @Override
    public void onFailure(ThemeDownloadTask theme) {
        if (theme != mTask) {
            return;
        }
        mDownloader = null;
        if (listener != null) {
            listener.onThemeLoadError(theme);
        }
    }

    @Override
    public void onCancel(ThemeDownloadTask theme) {
        onFailure(theme);
    }

    private static String getThemeDir() {
        File dir = new File(RingDirHelper.getCacheDir(), "sendtheme");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
