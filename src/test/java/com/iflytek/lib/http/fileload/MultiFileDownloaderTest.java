/*
 * Checks that MultiFileDownloader calls its listener's onDownloadComplete once when two items that
 * are both already downloaded report completion from two threads at the same moment. The test
 * holds the downloader's monitor while both threads start, and lets go only once both are BLOCKED
 * on it, so their calls contend for the same lock.
 */
package com.iflytek.lib.http.fileload;

import static org.junit.Assert.assertEquals;

import com.iflytek.corebusiness.appdownload.ApkDownloadItem;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class MultiFileDownloaderTest {

    @Test
    public void twoItemsFinishingTogetherCompleteTheDownloadOnce() throws Exception {
        final AtomicInteger completions = new AtomicInteger();
        final ApkDownloadItem a = new ApkDownloadItem("d", "a.apk", "http://localhost/a");
        final ApkDownloadItem b = new ApkDownloadItem("d", "b.apk", "http://localhost/b");
        // Both items are marked downloaded beforehand, so either report can find the whole set
        // finished.
        a.updateFileLoadState(IDownloadItem.STATE_DOWNLOADED);
        b.updateFileLoadState(IDownloadItem.STATE_DOWNLOADED);
        // Runnable::run runs any submitted work on the calling thread.
        final MultiFileDownloader downloader = new MultiFileDownloader(Runnable::run, "m", new OnDownloadListener() {
            @Override
            public void onDownloadComplete(String id, IDownloadItem... list) {
                completions.incrementAndGet();
            }

            @Override
            public void onDownloadError(String id, int errorCode, IDownloadItem... list) {
            }

            @Override
            public void onDownloadProgress(String id, long current, long total, long speed, IDownloadItem... list) {
            }
        }, true, false, a, b);

        Thread first = new Thread(() -> downloader.onDownloadComplete("a", a));
        Thread second = new Thread(() -> downloader.onDownloadComplete("b", b));
        // both items report while the downloader is busy, as two download threads do
        synchronized (downloader) {
            first.start();
            second.start();
            // The loop spins until both threads are BLOCKED on the monitor. Leaving the
            // synchronized block then lets them in one after the other.
            while (first.getState() != Thread.State.BLOCKED || second.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
        }
        first.join();
        second.join();

        // Two reports on a finished set must produce exactly one completion.
        assertEquals(1, completions.get());
    }
}
