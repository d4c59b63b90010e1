/*
 * Checks that ThemeImageDownloader ends a theme task in failure when the foreground image file
 * already exists but the background URL is empty. The test writes a one-byte file at the task's
 * foreground path before loading. It then hands the task to loadTheme with a listener that records
 * failures, and drains the main looper so callbacks posted there run before the assertion.
 */
package com.iflytek.http;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemeImageDownloaderTest {

    @Test
    public void aThemeWithoutBackgroundEndsInFailureOnceItsForegroundIsThere() throws Exception {
        FreeSendTheme theme = new FreeSendTheme();
        theme.mThemeId = "t1";
        theme.mFregroundUrl = "http://localhost/fg.png";
        // The empty background URL is the case under test, and the test expects it alone to drive
        // the task to onFailure.
        theme.mBackgoundUrl = "";
        // ThemeDownloadTask is an inner class, so it is created through the manager singleton; the
        // task supplies the foregroundPath that the file below is written to.
        ThemeDownloadTask task = SendSongThemeManager.getInstance().new ThemeDownloadTask(theme);
        FileOutputStream out = new FileOutputStream(task.foregroundPath);
        out.write(1);
        out.close();
        // A one-element array lets the anonymous listener store the task it was handed, because
        // locals captured by inner classes must be effectively final.
        final ThemeDownloadTask[] failed = new ThemeDownloadTask[1];
        ThemeImageDownloader downloader = new ThemeImageDownloader(MyApplication.getInstance());
        downloader.listener = new ThemeImageDownloader.ThemeImageListener() {
            @Override
            public void onSuccess(ThemeDownloadTask t) {
            }

            @Override
            public void onFailure(ThemeDownloadTask t) {
                failed[0] = t;
            }

            @Override
            public void onCancel(ThemeDownloadTask t) {
            }
        };

        downloader.loadTheme(task);
        // Idling the main looper runs whatever loadTheme posted there; without it the failure
        // callback may not have fired when the assertion runs.
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame requires the very task object to be reported, not an equal one.
        assertSame(task, failed[0]);
    }
}
