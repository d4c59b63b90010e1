/*
 * Checks that logs taken for upload and then handed back by `resetUploadList` return to the list
 * ahead of a log added while the upload was pending.
 */
package com.iflytek.ringdiyclient.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExceptionlogManagerTest {

    @Test
    public void aFailedUploadPutsItsLogsBackAheadOfNewerOnes() {
        Context context = RuntimeEnvironment.getApplication();
        ExceptionlogManager logs = ExceptionlogManager.getInstance(context);
        // The manager is a singleton, so clearing it stops logs left by other tests from changing
        // the lists compared here.
        logs.clear(context);
        ExceptionlogManager.Exceptionlog older = new ExceptionlogManager.Exceptionlog();
        ExceptionlogManager.Exceptionlog newer = new ExceptionlogManager.Exceptionlog();
        logs.addExceptionlog(older);

        // Taking the upload list hands over the one log stored so far.
        assertEquals(Arrays.asList(older), logs.getNewUploadExceptionLogList());
        logs.addExceptionlog(newer);
        // Resetting stands for a failed upload: the taken logs go back into the main list.
        logs.resetUploadList();

        // The returned log keeps its place ahead of the newer one.
        assertEquals(Arrays.asList(older, newer), logs.getExceptionlogList());
    }
}
