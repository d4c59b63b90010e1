package com.iflytek.codec;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * 16 位 PCM 到 MP3 的编码器（LAME 的 Java 移植 jump3r），一次一路：
 * init 打开编码器，encodeBuffer 送入一段采样取回编好的 MP3 数据，encodeFlush 取回剩下的，unInit 关闭。
 * 单声道时只用左声道的采样。
 */
public final class Mp3Encoder {

    private static LameEncoder sEncoder;
    private static int sChannels;
    private static int sPcmBufferSize;
    private static byte[] sPcmBytes;

    private Mp3Encoder() {
    }

    /**
     * 打开编码器
     *
     * @param channels   声道数（1 或 2）
     * @param sampleRate 采样率
     * @param sampleBits 采样大小（只支持 16）
     * @param bufferSize 每次送入的每声道采样数
     * @param quality    编码质量，0 最好 9 最快
     * @return 成功返回 0，失败返回 -1
     */
    public static synchronized int init(int channels, int sampleRate, int sampleBits, int bufferSize, int quality) {
        unInit();
        if ((channels != 1 && channels != 2) || sampleBits != 16 || sampleRate <= 0 || bufferSize <= 0) {
            return -1;
        }
        try {
            AudioFormat format = new AudioFormat(sampleRate, sampleBits, channels, true, false);
            int mode = channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO;
            sEncoder = new LameEncoder(format, LameEncoder.BITRATE_AUTO, mode, quality, false);
        } catch (RuntimeException e) {
            sEncoder = null;
            return -1;
        }
        sChannels = channels;
        sPcmBufferSize = bufferSize;
        sPcmBytes = new byte[bufferSize * channels * 2];
        return 0;
    }

    /** 每次送入的每声道采样数；没有初始化时返回 -1 */
    public static synchronized int getPCMBufferSize() {
        return sEncoder == null ? -1 : sPcmBufferSize;
    }

    /** 一次编码最多输出的字节数（LAME 的最坏情况：1.25 倍采样数加 7200）；没有初始化时返回 -1 */
    public static synchronized int getMP3BufferSize() {
        return sEncoder == null ? -1 : sPcmBufferSize * 5 / 4 + 7200;
    }

    /**
     * 编码一段采样
     *
     * @param left    左声道（单声道时的全部）采样
     * @param right   右声道采样，单声道时不用
     * @param samples 每声道采样数，不大于 getPCMBufferSize()
     * @param mp3     输出，至少 getMP3BufferSize() 字节
     * @return 写入 mp3 的字节数，出错返回 -1
     */
    public static synchronized int encodeBuffer(short[] left, short[] right, int samples, byte[] mp3) {
        if (sEncoder == null || samples < 0 || samples > sPcmBufferSize || left == null || left.length < samples
                || (sChannels == 2 && (right == null || right.length < samples))) {
            return -1;
        }
        int pos = 0;
        for (int i = 0; i < samples; i++) {
            pos = putSample(sPcmBytes, pos, left[i]);
            if (sChannels == 2) {
                pos = putSample(sPcmBytes, pos, right[i]);
            }
        }
        try {
            return sEncoder.encodeBuffer(sPcmBytes, 0, pos, mp3);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * 取回编码器里剩下的数据（最后一帧）
     *
     * @return 写入 mp3 的字节数，出错返回 -1
     */
    public static synchronized int encodeFlush(byte[] mp3) {
        if (sEncoder == null) {
            return -1;
        }
        try {
            return sEncoder.encodeFinish(mp3);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** 关闭编码器 */
    public static synchronized void unInit() {
        if (sEncoder != null) {
            sEncoder.close();
            sEncoder = null;
        }
        sPcmBytes = null;
    }

    private static int putSample(byte[] out, int pos, short sample) {
        out[pos] = (byte) (sample & 0xff);
        out[pos + 1] = (byte) ((sample >> 8) & 0xff);
        return pos + 2;
    }
}
