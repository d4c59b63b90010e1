/*
 * Writes a WAV header with WavWriter.writeWavHeader and reads its 44 bytes back as little-endian
 * fields, checking each against the RIFF/WAVE PCM layout.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WavWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void headerFieldsAreLittleEndian() throws Exception {
        File f = tmp.newFile("a.wav");
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        // As the checks show: 32000 data bytes, 2 channels, 16000 Hz, 16 bits.
        WavWriter.writeWavHeader(raf, 32000, 2, 16000, 16);
        raf.close();

        byte[] h = new byte[44];
        RandomAccessFile in = new RandomAccessFile(f, "r");
        in.readFully(h);
        in.close();
        ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(h, 0, 4, "US-ASCII"));
        // The RIFF size is the data length plus the 36 header bytes after this field: 32000 + 36.
        assertEquals(32036, b.getInt(4));
        assertEquals("WAVE", new String(h, 8, 4, "US-ASCII"));
        // A 16-byte fmt chunk, and format 1, which is PCM.
        assertEquals(16, b.getInt(16));
        assertEquals(1, b.getShort(20));
        assertEquals(2, b.getShort(22));
        assertEquals(16000, b.getInt(24));
        // Byte rate: 16000 Hz x 2 channels x 2 bytes = 64000.
        assertEquals(64000, b.getInt(28));
        // Block align: 2 channels x 2 bytes = 4.
        assertEquals(4, b.getShort(32));
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(h, 36, 4, "US-ASCII"));
        assertEquals(32000, b.getInt(40));
    }
}
