/*
 * Encodes four PCM-buffer-sized blocks of a continuous 440 Hz mono tone at 16 kHz and flushes the
 * encoder. JLayer then parses the first frame header, which must declare 16000 Hz and
 * single-channel mode.
 */
package com.iflytek.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

import org.junit.Test;

public class Mp3EncoderTest {

    @Test
    public void encodesMono16kPcmToMp3Frames() throws Exception {
        assertEquals(0, Mp3Encoder.init(1, 16000, 16, 4096, 3));
        int n = Mp3Encoder.getPCMBufferSize();
        byte[] mp3 = new byte[Mp3Encoder.getMP3BufferSize()];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        short[] pcm = new short[n];
        // t keeps counting across blocks, so the sine has no jump where one block ends and the
        // next begins.
        int t = 0;
        for (int k = 0; k < 4; k++) {
            for (int i = 0; i < n; i++, t++) {
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000.0));
            }
            int len = Mp3Encoder.encodeBuffer(pcm, pcm, n, mp3);
            assertTrue(len >= 0);
            out.write(mp3, 0, len);
        }
        // Flushing drains samples the encoder still holds into the final frames.
        int len = Mp3Encoder.encodeFlush(mp3);
        assertTrue(len >= 0);
        out.write(mp3, 0, len);
        Mp3Encoder.unInit();

        Header header = new Bitstream(new ByteArrayInputStream(out.toByteArray())).readFrame();
        assertEquals(16000, header.frequency());
        assertEquals(Header.SINGLE_CHANNEL, header.mode());
    }
}
