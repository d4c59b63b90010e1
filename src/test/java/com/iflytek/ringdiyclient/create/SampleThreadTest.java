/*
 * Checks that sampling a clip's PCM file gives a buffer sized to the clip's share of the screen
 * width, where the full width stands for 30 s. The test writes 48000 zero bytes to a temporary
 * file, runs the sampler for 1500 ms at a width of 600, and checks the buffer length.
 */
package com.iflytek.ringdiyclient.create;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The waveform samples of a clip's PCM file: the screen width stands for 30 s. */
@RunWith(RobolectricTestRunner.class)
public class SampleThreadTest {

    @Test
    public void aClipOfOneAndAHalfSecondsGetsSamplesForOneAndAHalfSeconds() throws Exception {
        File pcm = File.createTempFile("clip", ".pcm");
        pcm.deleteOnExit();
        FileOutputStream out = new FileOutputStream(pcm);
        out.write(new byte[48000]);
        out.close();
        // The listener writes into a one-slot array because an anonymous class can only capture
        // effectively final locals.
        final byte[][] samples = new byte[1][];
        SampleThread thread = new SampleThread();
        thread.setListener(new SampleThread.OnSampleListener() {
            @Override
            public void onSampleComplete(byte[] buf) {
                samples[0] = buf;
            }

            @Override
            public void onSampleError() {
            }
        });
        thread.start(pcm.getPath(), 1500, 600);
        // Waiting for the thread to end lets the test read the buffer after the sampling run has
        // finished.
        thread.join();
        // 1500 ms is one twentieth of 30000 ms, and one twentieth of a width of 600 is 30 values.
        assertEquals(30, samples[0].length);
    }
}
