/*
 * Collects MP3 chunks in a pending buffer, finds complete frames there and decodes each one
 * through a JLayer Bitstream that reads from a private FrameStream. Each decode pass skips a
 * leading ID3v2 tag, finds a frame header, waits for the whole frame, checks that the output has
 * room, then decodes and drops the frame. The pending bytes, the tag skip count and the decoder
 * objects carry over between calls, so chunks must arrive in stream order; release resets all of
 * it.
 */
package com.iflytek.codec;

import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * 分段送入的 MP3 解码（JLayer 纯 Java 实现）：每次 decode 送入一段 MP3 数据，取回其中完整帧解出的
 * 16 位小端交错 PCM；不完整的帧留到下次。开头的 ID3v2 标签跳过；输出放不下的帧也留到下次。
 */
public class MP3DecoderWrapper {

    /** 一帧最多的 PCM 字节数（1152 个采样，双声道，16 位） */
    private static final int MAX_FRAME_PCM_BYTES = 1152 * 2 * 2;

    /**
     * Bytes received but not yet consumed; only the first mPendingLen are valid, and append grows
     * the array but never shrinks it.
     */
    private byte[] mPending = new byte[8192];
    private int mPendingLen;
    /** 还要跳过的 ID3v2 标签字节数 */
    private int mSkip;
    /**
     * Set before the first frame is decoded; after that a leading "ID3" is no longer read as a
     * tag.
     */
    private boolean mStarted;

    /**
     * Bitstream reads from this; decodeFrame puts exactly one frame into it right before each
     * readFrame.
     */
    private final FrameStream mFrames = new FrameStream();
    private Bitstream mBitstream;
    private Decoder mDecoder;

    /** 送入 inputLen 字节的 MP3 时建议的输出缓冲区大小 */
    public int getRecommandedOutputBufferSize(int inputLen) {
        // 128kbps 以下的码率每输入一个字节最多输出约 20 字节 PCM
        return Math.max(inputLen, 0) * 20 + MAX_FRAME_PCM_BYTES;
    }

    /**
     * @param input     MP3 数据
     * @param inputLen  input 中的字节数
     * @param output    PCM 输出
     * @param endOfFile 是否最后一段（最后一段时丢掉剩下不完整的数据）
     * @return 写入 output 的字节数，出错返回 -1
     */
    public synchronized int decode(byte[] input, int inputLen, byte[] output, boolean endOfFile) {
        // Bad arguments are rejected before any state changes, so the pending data is kept.
        if (input == null || output == null || inputLen < 0 || inputLen > input.length) {
            return -1;
        }
        append(input, inputLen);
        int written = 0;
        boolean outputFull = false;
        while (true) {
            // A tag longer than the data so far is skipped across calls: a 5000-byte tag with 3000
            // bytes pending drops 3000, leaves mSkip at 2000 and waits for more input.
            if (mSkip > 0) {
                int n = Math.min(mSkip, mPendingLen);
                drop(n);
                mSkip -= n;
                if (mSkip > 0) {
                    break;
                }
            }
            // The full 10-byte ID3v2 header is needed before its size can be read.
            if (!mStarted && mPendingLen >= 3 && mPending[0] == 'I' && mPending[1] == 'D' && mPending[2] == '3') {
                if (mPendingLen < 10) {
                    break;
                }
                // The size is four 7-bit bytes plus the 10-byte header: size bytes 00 00 02 01
                // give 2*128+1 = 257, so mSkip becomes 267.
                mSkip = 10 + ((mPending[6] & 0x7f) << 21 | (mPending[7] & 0x7f) << 14
                        | (mPending[8] & 0x7f) << 7 | (mPending[9] & 0x7f));
                continue;
            }
            int start = findFrame();
            if (start < 0) {
                break;
            }
            // Bytes before the header are dropped so the frame starts at index 0, which
            // frameLength and decodeFrame rely on.
            drop(start);
            int frameLen = frameLength(mPending, 0);
            // An incomplete frame stays pending until more input arrives.
            if (mPendingLen < frameLen) {
                break;
            }
            // Room for the largest possible frame is reserved up front because the real PCM size
            // is only known after decoding; the frame stays pending for the next call.
            if (written + MAX_FRAME_PCM_BYTES > output.length) {
                outputFull = true;
                break;
            }
            mStarted = true;
            int n = decodeFrame(frameLen, output, written);
            // The frame is dropped whether or not it decoded, so a bad frame cannot stall the
            // loop.
            drop(frameLen);
            if (n > 0) {
                written += n;
            }
        }
        // On the last chunk the leftovers are an incomplete frame and are discarded, unless the
        // output filled up while whole frames were still waiting.
        if (endOfFile && !outputFull) {
            mPendingLen = 0;
        }
        return written;
    }

    /** 释放解码器 */
    public synchronized void release() {
        if (mBitstream != null) {
            try {
                mBitstream.close();
            } catch (Exception e) {
                // 关闭失败不影响后续
            }
        }
        mBitstream = null;
        mDecoder = null;
        mFrames.clear();
        mPendingLen = 0;
        mSkip = 0;
        mStarted = false;
    }

    private int decodeFrame(int frameLen, byte[] output, int offset) {
        mFrames.add(mPending, 0, frameLen);
        try {
            // Bitstream and Decoder are created on first use and then kept, so decoder state
            // carries from frame to frame until resetStream discards them.
            if (mBitstream == null) {
                mBitstream = new Bitstream(mFrames);
                mDecoder = new Decoder();
            }
            Header header = mBitstream.readFrame();
            if (header == null) {
                resetStream();
                return 0;
            }
            SampleBuffer samples = (SampleBuffer) mDecoder.decodeFrame(header, mBitstream);
            mBitstream.closeFrame();
            short[] pcm = samples.getBuffer();
            int len = samples.getBufferLength();
            // Samples are written little-endian with the low byte first, so -2 (0xFFFE) becomes FE
            // FF.
            for (int i = 0; i < len; i++) {
                output[offset + 2 * i] = (byte) pcm[i];
                output[offset + 2 * i + 1] = (byte) (pcm[i] >> 8);
            }
            return len * 2;
        } catch (Exception e) {
            // 坏帧：丢掉它，解码流重新开始
            resetStream();
            return 0;
        }
    }

    private void resetStream() {
        mBitstream = null;
        mDecoder = null;
        mFrames.clear();
    }

    /** 从头找一个合法的帧头，返回其位置；没找到时只留下末尾可能是帧头一部分的 3 个字节，返回 -1 */
    private int findFrame() {
        for (int i = 0; i + 4 <= mPendingLen; i++) {
            int len = frameLength(mPending, i);
            if (len <= 0) {
                continue;
            }
            // 数据够时再确认下一帧的帧头，避免把数据里的字节当成帧头
            if (i + len + 4 <= mPendingLen && frameLength(mPending, i + len) <= 0) {
                continue;
            }
            return i;
        }
        // Three trailing bytes are kept because a header split across chunks could start there.
        if (mPendingLen > 3) {
            drop(mPendingLen - 3);
        }
        return -1;
    }

    /** data[pos] 起的 4 字节帧头所说的帧长；不是合法帧头时返回 -1 */
    static int frameLength(byte[] data, int pos) {
        int b1 = data[pos] & 0xff;
        int b2 = data[pos + 1] & 0xff;
        int b3 = data[pos + 2] & 0xff;
        // Sync check: 0xFF, then the top three bits of the next byte set.
        if (b1 != 0xff || (b2 & 0xe0) != 0xe0) {
            return -1;
        }
        int versionBits = (b2 >> 3) & 3;
        int layerBits = (b2 >> 1) & 3;
        int bitrateIndex = (b3 >> 4) & 0xf;
        int rateIndex = (b3 >> 2) & 3;
        int padding = (b3 >> 1) & 1;
        // Rejects the reserved version, reserved layer, free or invalid bitrate index and reserved
        // sample rate.
        if (versionBits == 1 || layerBits == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return -1;
        }
        int version = versionBits == 3 ? Header.MPEG1 : (versionBits == 2 ? Header.MPEG2_LSF : Header.MPEG25_LSF);
        int layer = 4 - layerBits;
        int bitrate = Header.bitrates[version][layer - 1][bitrateIndex];
        int rate = Header.frequencies[version][rateIndex];
        if (layer == 1) {
            return (12 * bitrate / rate + padding) * 4;
        }
        if (layer == 3 && version != Header.MPEG1) {
            // MPEG-2 and 2.5 layer III frames carry half as many samples, hence 72.
            return 72 * bitrate / rate + padding;
        }
        // Example: MPEG-1 layer III at 128000 bps and 44100 Hz without padding gives
        // 144*128000/44100 = 417 bytes.
        return 144 * bitrate / rate + padding;
    }

    private void append(byte[] data, int len) {
        if (mPendingLen + len > mPending.length) {
            byte[] bigger = new byte[Math.max(mPending.length * 2, mPendingLen + len)];
            System.arraycopy(mPending, 0, bigger, 0, mPendingLen);
            mPending = bigger;
        }
        System.arraycopy(data, 0, mPending, mPendingLen, len);
        mPendingLen += len;
    }

    private void drop(int n) {
        if (n <= 0) {
            return;
        }
        // Moves the remaining bytes to the front, so the pending data always starts at index 0.
        System.arraycopy(mPending, n, mPending, 0, mPendingLen - n);
        mPendingLen -= n;
    }

    /** 只放完整帧的输入流：解码器每次只读到一帧；读空时返回 -1，之后再放入的帧还能接着读 */
    private static final class FrameStream extends InputStream {
        private byte[] mBuf = new byte[4096];
        private int mStart;
        private int mEnd;

        void add(byte[] data, int off, int len) {
            // Unread bytes are moved to the front first; a new array is allocated only if there is
            // still not enough room.
            if (mEnd + len > mBuf.length) {
                int remain = mEnd - mStart;
                byte[] buf = mBuf.length - remain < len ? new byte[remain + len + 4096] : mBuf;
                System.arraycopy(mBuf, mStart, buf, 0, remain);
                mBuf = buf;
                mStart = 0;
                mEnd = remain;
            }
            System.arraycopy(data, off, mBuf, mEnd, len);
            mEnd += len;
        }

        void clear() {
            mStart = 0;
            mEnd = 0;
        }

        @Override
        public int read() {
            // Returns -1 whenever it is empty, even though add can refill it later.
            return mStart < mEnd ? mBuf[mStart++] & 0xff : -1;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            if (len == 0) {
                return 0;
            }
            if (mStart >= mEnd) {
                return -1;
            }
            int n = Math.min(len, mEnd - mStart);
            System.arraycopy(mBuf, mStart, b, off, n);
            mStart += n;
            return n;
        }

        @Override
        public int available() {
            return mEnd - mStart;
        }
    }
}
