/*
 * Checks that AudioResample.mixAudio adds a voice and a music PCM file sample by sample, clips
 * each sum to 16 bits and writes output as long as the longer input.
 */
package com.iflytek.audioresample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class AudioResampleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the samples as 16-bit little-endian PCM into a temporary file that is removed after
     * the test.
     */
    private File pcm(String name, short... samples) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : samples) {
            b.putShort(s);
        }
        File f = tmp.newFile(name);
        Files.write(f.toPath(), b.array());
        return f;
    }

    @Test
    public void voiceAndMusicAreAddedClippedAndRunToTheLongerOne() throws Exception {
        File voice = pcm("voice.pcm", (short) 1000, (short) 30000, (short) -30000);
        File music = pcm("music.pcm", (short) 200, (short) 10000, (short) -10000, (short) 500);
        File out = new File(tmp.getRoot(), "mix.pcm");

        assertEquals(0, AudioResample.mixAudio(voice.getPath(), music.getPath(), out.getPath(), 0.5f));

        short[] mixed = new short[4];
        ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(mixed);
        // The expected values are the voice plus the music scaled by 0.5: 1000+100=1100;
        // 30000+5000 clips to 32767; -30000-5000 clips to -32768; the fourth sample, past the end
        // of the voice, is 500*0.5=250.
        assertArrayEquals(new short[]{1100, Short.MAX_VALUE, Short.MIN_VALUE, 250}, mixed);
    }
}
