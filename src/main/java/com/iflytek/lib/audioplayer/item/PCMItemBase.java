package com.iflytek.lib.audioplayer.item;

import java.io.IOException;

/**
 * An item of raw PCM samples, read in order by the PCM player.
 */
public abstract class PCMItemBase extends PlayableItem {

    /**
     * The sample format of the data.
     */
    public static class PcmProperties implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public int mSampleRateInHz;
        public int mChannel;
        public int mBitsPerSample;
    }

    public abstract PcmProperties getPcmProperties();

    /** Bytes of the whole data. */
    public abstract int getDataLength();

    /** Where playing starts, in milliseconds. */
    public abstract int getStartMillis();

    public abstract int read(byte[] b, int off, int len) throws IOException;

    public abstract int read(byte[] b) throws IOException;
}
