package com.iflytek.lib.audioprocessor;

/**
 * PCM sizes and levels.
 */
public class PCMUtil {

    /**
     * The bytes of durationMs milliseconds of PCM.
     */
    public static long calcPcmFileSize(long durationMs, int sampleRate, int channelCount, int sampleBit) {
        return durationMs * sampleRate * channelCount * (sampleBit / 8) / 1000;
    }

    public static long calcPcmFileSize(int durationMs, int sampleRate, int channelCount, int sampleBit) {
        return calcPcmFileSize((long) durationMs, sampleRate, channelCount, sampleBit);
    }

    /**
     * The loudness of 16-bit samples, as the app's other PCM helper measures it.
     */
    public static double calcVolume(byte[] data, int length) {
        return com.iflytek.pcm.PCMUtil.calcVolume(data, length);
    }
}
