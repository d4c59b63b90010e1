/*
 * Exercises DownloadTask's broadcasts on Robolectric's application, whose shadow records every
 * Intent sent. One test feeds progress calls and expects exactly one progress broadcast after
 * twenty-one of them. The other finishes a download and expects state 0 plus a completion
 * broadcast.
 */
package com.iflytek.http.appdownload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iflytek.http.FileDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Test
    public void theTwentyFirstProgressIsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadTask task = new DownloadTask();
        task.context = app;
        task.httpTask = new FileDownloader(app);
        task.downloadInfo = new DownloadInfo();
        task.downloadInfo.title = "kuringapp";

        // Twenty-one 1024-byte progress calls should yield a single ACTION_UPDATE_PROGRESS
        // broadcast, so the earlier calls are expected not to broadcast each time.
        for (int i = 0; i < 21; i++) {
            task.onProgress(1024);
        }

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(DownloadTask.ACTION_UPDATE_PROGRESS, sent.get(0).getAction());
    }

    @Test
    public void aFinishedDownloadIsBroadcastAsComplete() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadTask task = new DownloadTask();
        task.context = app;
        task.downloadInfo = new DownloadInfo();
        task.downloadInfo.title = "kuringapp";

        task.onComplete();

        // After onComplete the test expects downloadInfo.state to read 0 and the first recorded
        // broadcast to carry the completion action.
        assertEquals(0, task.downloadInfo.state);
        assertEquals(DownloadTask.ACTION_DOWNLOAD_COMPLETE, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
