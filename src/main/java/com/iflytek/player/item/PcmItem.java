package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;

import java.io.IOException;

/**
 * Raw PCM audio read chunk by chunk; the PCM player writes what read returns to an AudioTrack.
 */
public abstract class PcmItem extends PlayableItem
{
    /** Layout of the samples. */
    public static class AudioFormat
    {
        public int sampleRate = 16000;
        public int channels = 1;
        public int bitDepth = 16;
    }

    /** Item-specific number (start position or processing type). */
    public abstract int getType();

    public abstract AudioFormat getAudioFormat();

    /** Fills buffer from the current position; returns the bytes read, -1 at the end. */
    public abstract int read(byte[] buffer) throws IOException;

    /** Total bytes of PCM data. */
    public abstract int getSize();

    @Override
    public abstract void close() throws IOException;

    /** Duration in milliseconds, from the size and the format. */
    public int getDurationMs()
    {
        AudioFormat f = getAudioFormat();
        long bytesPerSecond = (long) f.sampleRate * f.channels * (f.bitDepth / 8);
        return bytesPerSecond <= 0 ? 0 : (int) (getSize() * 1000L / bytesPerSecond);
    }
}
