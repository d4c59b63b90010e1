/*
 * Holds the parameters of one audio stream as a serializable bean: bit rate, sample size,
 * channels, frame count and size, and file header length. Most setters store their value as given,
 * but setChannel also turns the count into a channel code.
 */
package com.iflytek.codec;

import java.io.Serializable;

public class AudioParam implements Serializable {
    /**
     * Fixed so that serialized instances stay readable under Java serialization after the class
     * changes.
     */
    private static final long serialVersionUID = 824177297005127783L;

    private int mBitsFormat;
    private long mBitRate;
    private int mBitsPerSample;
    private int mChannel;
    /**
     * Defaults are zero frames, one channel and no header until the setters run.
     */
    private int mFrameCount = 0;
    private int mChannelCount = 1;
    private int mSampleBit;
    private int mFrameSize;
    private int mFileHeaderLength = 0;

    public long getBitRate() {
        return this.mBitRate;
    }

    public int getBitsPerSample() {
        return this.mBitsPerSample;
    }

    public int getChannel() {
        return this.mChannel;
    }

    public int getChannelCount() {
        return this.mChannelCount;
    }

    public int getFileHeaderLength() {
        return this.mFileHeaderLength;
    }

    public int getFormat() {
        return this.mBitsFormat;
    }

    public int getFrameCount() {
        return this.mFrameCount;
    }

    public int getFrameSize() {
        return this.mFrameSize;
    }

    public int getSampleBit() {
        return this.mSampleBit;
    }

    public void setBitrate(long bitrate) {
        this.mBitRate = bitrate;
    }

    public void setBitsPerSample(int bitsPerSample) {
        if (bitsPerSample >= 16) {
            this.mBitsFormat = 2;
        } else {
            this.mBitsFormat = 3;
        }

        this.mBitsFormat = 2;
        this.mBitsPerSample = 16;
    }

    /**
     * Stores the raw count and also a channel code: 3 for two or more channels, 2 otherwise. So
     * setChannel(1) gives code 2 and count 1, and a zero or negative count also gets code 2.
     */
    public void setChannel(int channelCount) {
        if (channelCount >= 2) {
            this.mChannel = 3;
        } else {
            this.mChannel = 2;
        }

        this.mChannelCount = channelCount;
    }

    public void setFileHeaderLength(int fileHeaderLength) {
        this.mFileHeaderLength = fileHeaderLength;
    }

    public void setFrameCount(int frameCount) {
        this.mFrameCount = frameCount;
    }

    public void setFrameSize(int frameSize) {
        this.mFrameSize = frameSize;
    }

    public void setSampleBit(int sampleBit) {
        this.mSampleBit = sampleBit;
    }

}
