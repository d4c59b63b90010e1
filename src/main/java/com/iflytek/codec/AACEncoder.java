/*
 * Encodes 16-bit PCM into AAC-LC with MediaCodec, keeping one encoder and its format in static
 * fields shared by every call. init must come first: it closes any earlier encoder, configures a
 * new one and records the rate, the channel count and the bytes per sample frame. Each encode
 * pushes PCM into input buffers with presentation times taken from a running sample count. It then
 * drains whatever output is ready, putting an ADTS header from adtsHeader before each frame. All
 * three public methods are synchronized, so they never interleave.
 */
package com.iflytek.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * PCM 到 AAC（AAC-LC，每帧前加 7 字节 ADTS 头，可直接存为 .aac 文件）的编码器，一次一路：
 * init 打开编码器，encode 送入一段 16 位 PCM 并取回已编好的帧（可能为空数组），uninit 关闭。
 * 编码用系统的 MediaCodec。
 */
public final class AACEncoder {

    private static final String MIME = "audio/mp4a-latm";
    private static final long TIMEOUT_US = 10000;

    /** ADTS 采样率序号表 */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    private static MediaCodec sCodec;
    private static int sSampleRate;
    private static int sChannels;
    private static int sBytesPerFrame;
    /**
     * Sample frames queued since init; it is the clock for presentation times.
     */
    private static long sSamplesQueued;

    private AACEncoder() {
    }

    /**
     * 打开编码器；成功返回 0，失败返回 -1
     */
    public static synchronized int init(int bitrate, int channels, int sampleRate, int sampleBit) {
        uninit();
        MediaCodec codec = null;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            sCodec = codec;
            sSampleRate = sampleRate;
            sChannels = channels;
            // Bytes per sample frame, at least 1 so the division in encode never divides by zero.
            // For example, 2 channels of 16 bits give 4.
            sBytesPerFrame = Math.max(1, channels * Math.max(1, sampleBit / 8));
            sSamplesQueued = 0;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            if (codec != null) {
                codec.release();
            }
            sCodec = null;
            return -1;
        }
    }

    /**
     * 编码一段 PCM，返回这段输入后已能取出的 ADTS 帧；编码器未打开或出错时返回 null
     */
    public static synchronized byte[] encode(byte[] pcm) {
        if (sCodec == null || pcm == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            while (offset < pcm.length) {
                int inIndex = sCodec.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer in = sCodec.getInputBuffer(inIndex);
                    in.clear();
                    int len = Math.min(in.remaining(), pcm.length - offset);
                    in.put(pcm, offset, len);
                    // For example, at 44100 Hz after 1024 queued frames, the time is 1024 *
                    // 1000000 / 44100 = 23219 microseconds.
                    long ptsUs = sSamplesQueued * 1000000L / sSampleRate;
                    sCodec.queueInputBuffer(inIndex, 0, len, ptsUs, 0);
                    sSamplesQueued += len / sBytesPerFrame;
                    offset += len;
                }
                // Draining without waiting on each pass frees output buffers, so the encoder can
                // take input again when no input buffer was free.
                drain(out, 0);
            }
            // The last drain waits up to 10 ms for the first output. The result may still be empty
            // while the encoder holds back data.
            drain(out, TIMEOUT_US);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 关闭编码器
     */
    public static synchronized void uninit() {
        if (sCodec != null) {
            try {
                sCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Release runs even when stop threw.
            sCodec.release();
            sCodec = null;
        }
    }

    private static void drain(ByteArrayOutputStream out, long timeoutUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = sCodec.dequeueOutputBuffer(info, timeoutUs);
        // Negative codes other than try-again, such as a format change, are skipped, and the loop
        // asks again without waiting.
        while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outIndex >= 0) {
                // Codec-config buffers are dropped because each ADTS header already states the
                // profile, rate and channels.
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0) {
                    ByteBuffer buf = sCodec.getOutputBuffer(outIndex);
                    byte[] frame = new byte[info.size];
                    buf.position(info.offset);
                    buf.get(frame, 0, info.size);
                    out.write(adtsHeader(info.size, sSampleRate, sChannels), 0, 7);
                    out.write(frame, 0, frame.length);
                }
                sCodec.releaseOutputBuffer(outIndex, false);
            }
            outIndex = sCodec.dequeueOutputBuffer(info, 0);
        }
    }

    /**
     * 一帧 AAC-LC 的 7 字节 ADTS 头（无校验），frameLength 为不含头的帧长
     */
    static byte[] adtsHeader(int frameLength, int sampleRate, int channels) {
        // A rate not in the table falls back to index 4, the 44100 entry.
        int freqIndex = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                freqIndex = i;
                break;
            }
        }
        int profile = 2; // AAC LC
        // The ADTS length field counts the 7 header bytes. For example, a 100-byte frame gives
        // 107, so the length bits in h[3] are 0, h[4] is 13 and h[5] is (3 << 5) | 0x1F = 0x7F.
        int total = frameLength + 7;
        byte[] h = new byte[7];
        h[0] = (byte) 0xFF;
        h[1] = (byte) 0xF1;
        h[2] = (byte) (((profile - 1) << 6) | (freqIndex << 2) | (channels >> 2));
        h[3] = (byte) (((channels & 3) << 6) | (total >> 11));
        h[4] = (byte) ((total >> 3) & 0xFF);
        h[5] = (byte) (((total & 7) << 5) | 0x1F);
        h[6] = (byte) 0xFC;
        return h;
    }
}
