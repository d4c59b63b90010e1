/*
 * Builds a silent mono 16-bit 8 kHz WAV of 3000 samples and opens it with CheapSoundFile.create.
 * It checks the parsed sample rate and frame count. It then writes frames 1 and 2 out and checks
 * the file length and the data chunk size in its header.
 */
package com.iflytek.ui.create.soundfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheapSoundFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A mono 16-bit PCM WAV of 8000 Hz with {@code samples} samples. */
    private File wav(int samples) throws Exception {
        // Only the header is filled; every sample stays zero.
        File f = tmp.newFile("in.wav");
        int data = samples * 2;
        byte[] b = new byte[44 + data];
        // For 3000 samples data is 6000 bytes, so the RIFF size is 36 + 6000 = 6036.
        put(b, 0, "RIFF"); le32(b, 4, 36 + data); put(b, 8, "WAVE"); put(b, 12, "fmt ");
        // The fmt chunk is 16 bytes: format 1, one channel, 8000 Hz, and a byte rate of 16000 =
        // 8000 × 2.
        le32(b, 16, 16); le16(b, 20, 1); le16(b, 22, 1); le32(b, 24, 8000); le32(b, 28, 16000);
        // Block align 2 and 16 bits per sample, then the data chunk size.
        le16(b, 32, 2); le16(b, 34, 16); put(b, 36, "data"); le32(b, 40, data);
        FileOutputStream out = new FileOutputStream(f);
        out.write(b);
        out.close();
        return f;
    }

    @Test
    public void cutsWholeFramesOfAWav() throws Exception {
        // 3000 samples make two full frames of 1152 and a last one of 696.
        CheapSoundFile sound = CheapSoundFile.create(wav(3000).getPath(), null);
        assertNotNull(sound);
        assertEquals(8000, sound.getSampleRate());
        assertEquals(3, sound.getNumFrames());

        File out = new File(tmp.getRoot(), "cut.wav");
        sound.WriteFile(out.getPath(), 1, 2);
        // Header of 44 bytes, then frames 1 and 2: 1152 + 696 samples of 2 bytes.
        assertEquals(44 + (1152 + 696) * 2, out.length());
        RandomAccessFile f = new RandomAccessFile(out, "r");
        f.seek(40);
        // The data chunk size is read at offset 40, low byte first.
        int dataLen = f.read() | (f.read() << 8) | (f.read() << 16) | (f.read() << 24);
        f.close();
        assertEquals((1152 + 696) * 2, dataLen);
    }

    private static void put(byte[] b, int o, String s) {
        // Exactly four characters are written; every chunk id here is four long.
        for (int i = 0; i < 4; i++) b[o + i] = (byte) s.charAt(i);
    }

    private static void le16(byte[] b, int o, int v) {
        b[o] = (byte) v; b[o + 1] = (byte) (v >> 8);
    }

    private static void le32(byte[] b, int o, int v) {
        // The low 16 bits go first, then the high 16, giving little-endian order.
        le16(b, o, v); le16(b, o + 2, v >> 16);
    }
}
