/*
 * Runs PcmCutTask directly on a 16384-byte raw PCM file. Through its listener it checks that no
 * error is reported and that completion names the output path. The output must hold exactly the
 * bytes between the start and end times.
 */
package com.iflytek.ui.create.runnable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.iflytek.codec.AudioParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class PcmCutTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theCutHoldsTheBytesBetweenStartAndEnd() throws Exception {
        // 8000 Hz mono 16-bit: 16 bytes per millisecond, so 256..768 ms is bytes 4096..12288
        byte[] pcm = new byte[16384];
        for (int i = 0; i < pcm.length; i++) {
            // i * 7 changes every byte and i / 256 shifts the pattern every 256 bytes, so a cut
            // misplaced by any offset would not compare equal.
            pcm[i] = (byte) (i * 7 + i / 256);
        }
        File src = tmp.newFile("src.pcm");
        Files.write(src.toPath(), pcm);
        File out = new File(tmp.getRoot(), "cut.pcm");
        // One-element arrays let the anonymous listener store results that the test reads after
        // run returns.
        final String[] done = new String[1];
        final int[] error = {0};

        // run is called on this thread, so the listener has fired before the asserts.
        new PcmCutTask(src.getPath(), out.getPath(), new FileTask.TaskListener() {
            public void onRunComplete(String targetPath, int taskType) {
                done[0] = targetPath;
            }
            public void onRunError(int errorCode, int taskType) {
                error[0] = errorCode;
            }
            public void onRunProgress(int progress, int total, int taskType) {
            }
            public void onUpdateAudioParam(AudioParam audioParam) {
            }
            public void onUpdateDuration(int duration) {
            }
        }, 256, 768, 1, 8000).run();

        assertEquals(0, error[0]);
        assertEquals(out.getPath(), done[0]);
        assertArrayEquals(Arrays.copyOfRange(pcm, 4096, 12288), Files.readAllBytes(out.toPath()));
    }
}
