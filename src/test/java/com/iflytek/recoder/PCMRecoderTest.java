/*
 * Checks that PCMRecoder.startRecord returns false twice in a row when AudioRecord.startRecording
 * throws. This shows that a failed start leaves no state that makes the second call treat the
 * recorder as already recording.
 */
package com.iflytek.recoder;

import static org.junit.Assert.assertFalse;

import android.media.AudioRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class PCMRecoderTest {

    /** A microphone another app holds: the recorder is not initialized, so starting it throws. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        /**
         * Under this test's Config, replaces AudioRecord.startRecording with a method that always
         * throws IllegalStateException.
         */
        @Implementation
        protected void startRecording() {
            throw new IllegalStateException("startRecording() called on an uninitialized AudioRecord.");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aFailedStartIsNotTakenForARecordingByTheNextStart() {
        PCMRecoder recoder = new PCMRecoder();
        assertFalse(recoder.startRecord());
        assertFalse(recoder.startRecord());
    }
}
