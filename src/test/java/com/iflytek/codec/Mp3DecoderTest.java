/*
 * Encodes three blocks of a 440 Hz tone to MP3 behind a ten-byte ID3v2 header and a 20-byte tag
 * body. The file is fed to Mp3Decoder in 1000-byte slices that do not line up with frame edges.
 * The total PCM byte count returned is compared with what JLayer yields decoding the same file
 * frame by frame, so slicing must neither drop nor repeat samples.
 */
package com.iflytek.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import org.junit.Test;

public class Mp3DecoderTest {

    /** MP3 fed in pieces that cut frames apart, after an ID3v2 tag, gives all the PCM of the whole file. */
    @Test
    public void decodesPiecesAcrossFramesAfterTag() throws Exception {
        Mp3Encoder.init(1, 16000, 16, 4096, 3);
        byte[] buf = new byte[Mp3Encoder.getMP3BufferSize()];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last four header bytes are a syncsafe tag size: 0,0,0,20 means a 20-byte tag body,
        // written by the next line.
        out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
        out.write(new byte[20]);
        short[] pcm = new short[4096];
        for (int k = 0; k < 3; k++) {
            for (int i = 0; i < pcm.length; i++) {
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (k * pcm.length + i) / 16000.0));
            }
            out.write(buf, 0, Mp3Encoder.encodeBuffer(pcm, pcm, pcm.length, buf));
        }
        out.write(buf, 0, Mp3Encoder.encodeFlush(buf));
        Mp3Encoder.unInit();
        byte[] file = out.toByteArray();

        assertEquals(0, Mp3Decoder.init(1000));
        byte[] pcmOut = new byte[80 * 1024];
        int total = 0;
        for (int off = 0; off < file.length; off += 1000) {
            int len = Math.min(1000, file.length - off);
            int n = Mp3Decoder.decode(Arrays.copyOfRange(file, off, off + len), len, pcmOut, false);
            assertTrue(n >= 0);
            total += n;
        }
        Mp3Decoder.unInit();

        Bitstream bitstream = new Bitstream(new ByteArrayInputStream(file));
        Decoder decoder = new Decoder();
        int expected = 0;
        Header header;
        while ((header = bitstream.readFrame()) != null) {
            // getBufferLength counts 16-bit samples, so doubling it gives bytes to match the byte
            // count from decode.
            expected += ((SampleBuffer) decoder.decodeFrame(header, bitstream)).getBufferLength() * 2;
            bitstream.closeFrame();
        }
        assertTrue(expected > 0);
        assertEquals(expected, total);
    }
}
