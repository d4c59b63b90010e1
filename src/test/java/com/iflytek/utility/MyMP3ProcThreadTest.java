/*
 * Writes one second of a 440 Hz sine as 16 kHz 16-bit mono PCM, runs MyMP3ProcThread to encode it
 * to MP3, waits for its exit code through the listener, then decodes the MP3 with Mp3Decoder and
 * checks that the sample count fits one second at 8 kHz.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.codec.Mp3Decoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyMP3ProcThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordingIsEncodedAtTheMp3Rate() throws Exception {
        File pcm = tmp.newFile("rec.pcm");
        File mp3 = new File(tmp.getRoot(), "rec.mp3");
        // 16000 samples of two bytes each: one second at 16 kHz.
        byte[] samples = new byte[16000 * 2];
        for (int i = 0; i < 16000; i++) {
            // Amplitude 8000 stays well inside the short range, so the cast never wraps.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            // Low byte first: little-endian 16-bit PCM.
            samples[2 * i] = (byte) s;
            samples[2 * i + 1] = (byte) (s >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(samples);
        }
        // MIN_VALUE marks that the listener has not run yet; an array lets the anonymous class
        // write to it.
        final int[] exit = {Integer.MIN_VALUE};
        MyMP3ProcThread thread = new MyMP3ProcThread();
        thread.setListener(new MyMP3ProcThread.OnThreadExitListener() {
            @Override
            public void onThreadExit(Thread t, boolean cancel, int exitcode, int tag) {
                exit[0] = exitcode;
            }
        });
        thread.start(pcm.getPath(), null, null, null, mp3.getPath(), true, 0, 1, 8000, 16, 0);
        // join waits for the encoding; idling the main looper then runs anything the thread posted
        // there, so a posted exit callback reaches the listener before the check.
        thread.join();
        ShadowLooper.idleMainLooper();
        assertEquals(0, exit[0]);

        byte[] data = Files.readAllBytes(mp3.toPath());
        // 80 KB holds more than the expected at most 10304 samples at two bytes each, about 20 KB.
        byte[] out = new byte[1024 * 80];
        Mp3Decoder.init(data.length);
        int decoded = Mp3Decoder.decode(data, data.length, out, true);
        Mp3Decoder.unInit();
        // one second at 8 kHz: 8000 samples, plus the encoder's delay and padding (less than two frames)
        int decodedSamples = decoded / 2;
        assertTrue("decoded " + decodedSamples, decodedSamples >= 8000 && decodedSamples < 8000 + 2 * 1152);
    }
}
