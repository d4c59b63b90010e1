/*
 * Checks EqualizerProcessor on a 60 Hz sine of 8820 frames, 0.2 s at 44.1 kHz. Under preset 1 the
 * bytes come back unchanged. Under preset 10 the peak after the first 0.1 s must rise more than
 * 1.6 times. Each preset gets its own native instance, created after Equalizer.init and destroyed
 * at the end.
 */
package com.iflytek.ui.create.equalizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.eq.Equalizer;

import org.junit.Test;

public class EqualizerProcessorTest {

    /**
     * Each sample becomes two bytes, low byte first: 16-bit little-endian PCM, frames * 2 bytes
     * long.
     */
    private static byte[] sine(double freq, int sampleRate, int frames, int amplitude) {
        byte[] pcm = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            int v = (int) Math.round(amplitude * Math.sin(2 * Math.PI * freq * i / sampleRate));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    /**
     * Scanning starts at fromFrame so the filter's early response is left out; i + 1 < length
     * keeps every read to a whole sample.
     */
    private static int peak(byte[] pcm, int fromFrame) {
        int max = 0;
        for (int i = fromFrame * 2; i + 1 < pcm.length; i += 2) {
            // Masking the low byte stops sign extension, and the short cast turns the two bytes
            // back into a signed sample.
            int v = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            max = Math.max(max, Math.abs(v));
        }
        return max;
    }

    @Test
    public void bassPresetLiftsLowToneAndNormalLeavesItAlone() {
        Equalizer.init();
        long flat = Equalizer.EqCreateInst(44100, 1);
        byte[] original = sine(60, 44100, 8820, 4000);
        byte[] normal = original.clone();
        EqualizerProcessor.process(flat, normal, 1);
        assertArrayEquals(original, normal);

        // Preset 10 raises the 60 Hz band by 6 dB: about twice the amplitude once settled.
        long bass = Equalizer.EqCreateInst(44100, 1);
        byte[] boosted = original.clone();
        EqualizerProcessor.process(bass, boosted, 10);
        // Frame 4410 is the midpoint of the 8820 frames, 0.1 s in.
        int before = peak(original, 4410);
        int after = peak(boosted, 4410);
        assertTrue("peak " + after + " vs " + before, after > before * 1.6);
        Equalizer.EqDestInst(flat);
        Equalizer.EqDestInst(bass);
    }
}
