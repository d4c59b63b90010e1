/*
 * Checks PCMUtil.calcVolume, the volume in decibels of 16-bit little-endian PCM data, on a known
 * buffer and on silence.
 */
package com.iflytek.pcm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PCMUtilTest {

    @Test
    public void volumeIsTwentyLogOfTheRmsOfLittleEndianSamples() {
        // samples +1000 and -1000: rms 1000, 60 dB
        byte[] data = {(byte) 0xE8, 0x03, 0x18, (byte) 0xFC, 0x7F};
        assertEquals(60.0, PCMUtil.calcVolume(data, 5), 1e-9);
        // An all-silent buffer must give exactly 0.0, because the delta is zero.
        assertEquals(0.0, PCMUtil.calcVolume(new byte[8], 8), 0.0);
    }
}
