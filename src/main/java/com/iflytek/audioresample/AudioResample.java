package com.iflytek.audioresample;

import com.iflytek.lib.utility.FileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * PCM (16-bit little-endian) mixing.
 */
public class AudioResample {

    /**
     * Mixes two PCM files of the same format sample by sample into out, the second scaled by
     * secondVolume, clipping at the 16-bit range; the output is as long as the longer input.
     * Returns 0, or -1 when a file cannot be read or written.
     */
    public static int mixAudio(String firstPath, String secondPath, String outPath, float secondVolume) {
        InputStream a = null;
        InputStream b = null;
        OutputStream out = null;
        try {
            a = new BufferedInputStream(new FileInputStream(firstPath));
            b = new BufferedInputStream(new FileInputStream(secondPath));
            out = new BufferedOutputStream(new FileOutputStream(outPath));
            while (true) {
                int s1 = readSample(a);
                int s2 = readSample(b);
                if (s1 == Integer.MIN_VALUE && s2 == Integer.MIN_VALUE) {
                    break;
                }
                int v1 = s1 == Integer.MIN_VALUE ? 0 : s1;
                int v2 = s2 == Integer.MIN_VALUE ? 0 : Math.round(s2 * secondVolume);
                int mixed = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v1 + v2));
                out.write(mixed & 0xff);
                out.write((mixed >> 8) & 0xff);
            }
            out.flush();
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            FileHelper.closeObjectSilent(a);
            FileHelper.closeObjectSilent(b);
            FileHelper.closeObjectSilent(out);
        }
    }

    /** The next sample, or Integer.MIN_VALUE at the end. */
    private static int readSample(InputStream in) throws IOException {
        int lo = in.read();
        int hi = in.read();
        if (lo < 0 || hi < 0) {
            return Integer.MIN_VALUE;
        }
        return (short) ((hi << 8) | lo);
    }
}
