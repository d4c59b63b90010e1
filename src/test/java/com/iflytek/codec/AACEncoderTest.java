package com.iflytek.codec;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class AACEncoderTest {

    @Test
    public void adtsHeaderCarriesRateChannelsAndLength() {
        // 16 kHz (index 8), mono, 200-byte frame: 207 bytes with the header.
        byte[] h = AACEncoder.adtsHeader(200, 16000, 1);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xF1, (byte) 0x60, (byte) 0x40, (byte) 0x19,
                (byte) 0xFF, (byte) 0xFC}, h);
    }
}
