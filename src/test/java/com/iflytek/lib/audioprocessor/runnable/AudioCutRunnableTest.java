package com.iflytek.lib.audioprocessor.runnable;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioCutRunnableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theCutEndsAtTheEndTime() throws IOException {
        // 8 kHz mono 16 bit: 16000 bytes a second; 10 seconds of PCM
        File in = tmp.newFile("in.pcm");
        try (FileOutputStream out = new FileOutputStream(in)) {
            out.write(new byte[160000]);
        }
        File out = new File(tmp.getRoot(), "out.pcm");
        // 1000 ms to 2500 ms: 24000 bytes, not a multiple of the 4096-byte buffer
        new AudioCutRunnable(in.getAbsolutePath(), out.getAbsolutePath(), null, 1000, 2500, 1, 8000).run();
        assertEquals(24000, out.length());
    }
}
