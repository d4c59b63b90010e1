package com.iflytek.lib.audioprocessor;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WAV (RIFF, PCM) headers.
 */
public class WavHeaderHelper {

    public static final int HEADER_SIZE = 44;

    /**
     * The 44-byte header of dataLen bytes of PCM.
     */
    public static byte[] createWavHeader(int dataLen, int channels, int sampleRate, int bitsPerSample) {
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        int blockAlign = channels * bitsPerSample / 8;
        byte[] h = new byte[HEADER_SIZE];
        writeAscii(h, 0, "RIFF");
        writeInt(h, 4, 36 + dataLen);
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        writeShort(h, 20, 1);
        writeShort(h, 22, channels);
        writeInt(h, 24, sampleRate);
        writeInt(h, 28, byteRate);
        writeShort(h, 32, blockAlign);
        writeShort(h, 34, bitsPerSample);
        writeAscii(h, 36, "data");
        writeInt(h, 40, dataLen);
        return h;
    }

    /**
     * Writes the WAV header for dataLen bytes of PCM at the file's current position (the start of a
     * new file, before its PCM is written).
     */
    public static void addWavHeader(RandomAccessFile file, int dataLen, int channels, int sampleRate,
                                    int bitsPerSample) throws IOException {
        file.write(createWavHeader(dataLen, channels, sampleRate, bitsPerSample));
    }

    private static void writeAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void writeShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
