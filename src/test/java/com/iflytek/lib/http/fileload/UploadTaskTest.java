/*
 * Runs an UploadTask on the calling thread for a file that does not exist. It checks that the
 * listener's onUploadError receives that very item and that the item's upload state ends at -2.
 */
package com.iflytek.lib.http.fileload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.lib.http.fileload.Model.FileUploadItem;
import com.iflytek.lib.http.result.BaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @Test
    public void aMissingFileEndsTheItemAsFailed() {
        // A one-element array lets the anonymous listener record the item, since a local variable
        // it captures must be effectively final.
        final FileUploadItem[] failed = new FileUploadItem[1];
        FileUploadItem item = new FileUploadItem("1", "http://localhost/upload?a=1", new File("no-such.pcm"));
        new UploadTask(item, new UploadTask.OnSingleFileUploadListener() {
            @Override
            public void onUploadComplete(BaseResult result, FileUploadItem cell) {
            }

            @Override
            public void onUploadError(int errorCode, String msg, FileUploadItem cell) {
                failed[0] = cell;
            }

            @Override
            public void onUploadProgress(long currentSize, long totalSize, long speed, FileUploadItem cell) {
            }
        }).run();
        // Idling the main looper runs the callbacks posted to it, so the error report has arrived
        // before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(item, failed[0]);
        assertEquals(-2, item.mUploadState);
    }
}
