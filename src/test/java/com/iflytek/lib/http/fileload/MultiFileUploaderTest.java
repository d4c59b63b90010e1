/*
 * Checks that cancel on a MultiFileUploader with a null listener and one item, called before any
 * upload starts, returns without throwing.
 */
package com.iflytek.lib.http.fileload;

import com.iflytek.lib.http.fileload.Model.FileUploadItem;

import org.junit.Test;

public class MultiFileUploaderTest {

    @Test
    public void cancelBeforeTheUploadStarts() {
        MultiFileUploader uploader = new MultiFileUploader("u", null, Runnable::run, new FileUploadItem("1", "http://localhost/upload?a=1", new java.io.File("a.pcm")));
        uploader.cancel();
    }
}
