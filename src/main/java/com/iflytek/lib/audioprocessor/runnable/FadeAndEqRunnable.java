/*
 * Copies a raw PCM file from the input path to the output path in 4096-byte chunks, passing each
 * chunk through a fade-in step and then a fade-out step before writing it. The setters take fade
 * durations in milliseconds and turn them into byte counts using the sample rate, bits per sample
 * and channel count given to the constructor, so they must be called before run. The fade-out
 * start is measured back from the input file length captured at construction. On an exception the
 * partial output is deleted and the listener gets an error code; otherwise it gets a completion
 * notice.
 */
package com.iflytek.lib.audioprocessor.runnable;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.lib.utility.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FadeAndEqRunnable extends AudioRunnable {
    
    private long mCurFadeInPos = 0;
    private long mFadeInLength;
    private long mCurReadPos = 0;
    private long mFadeOutStartPos;
    private long mFadeOutLength;
    private long mEQHandler = -1;
    private int mEqType;
    private long mDataLength;
    private int mSampleRate;
    private int mBitsPerSample;
    private int mChannelCount;

    public FadeAndEqRunnable(String inPath, String outPath,
            int sampleRate,
            int bitsPerSample,
            int channelCount,
            OnAudioRunListener listener) {
        super(inPath, outPath, listener);
        mType = 10;
        mSampleRate = sampleRate;
        mBitsPerSample = bitsPerSample;
        mChannelCount = channelCount;
        File file = new File(inPath);
        if (file.exists()) {
            // If the input file does not exist, mDataLength stays 0, so setFadeOutDuration never
            // moves mFadeOutStartPos off 0.
            mDataLength = file.length();
        }
    }

    /**
     * 淡入
     */
    private byte[] fadeIn(byte[] data, int offset) {
        if (data == null || data.length <= 0) {
            return null;
        }

        // Stays 0 unless setFadeInDuration was called with a positive duration, which turns
        // fade-in off.
        if (mFadeInLength <= 0) {
            return data;
        }

        if (mCurFadeInPos >= mFadeInLength) {
            return data;
        }

        // i ends at min(offset, mFadeInLength - mCurFadeInPos), the bytes of this chunk inside the
        // fade-in region; e.g. length 10000, position 8192, offset 4096 gives i = 1808.
        int i = 0;
        for (; i < offset; i++) {
            if (mCurFadeInPos + i >= mFadeInLength) {
                break;
            }
        }

        // Mode 1 selects fade-in here, while fadeOut passes 2; the whole buffer is handed over
        // with the running position and the total fade length.
        FadeInAndFadeOut.fadeProcess(data, (int)mCurFadeInPos,
                (int)mFadeInLength, 1, mChannelCount);

        mCurFadeInPos += i;
        return data;
    }
    
    /**
     * 淡出
     */
    private byte[] fadeOut(byte[] data, int offset) {
        if (data == null || data.length <= 0) {
            return null;
        }
        if (mFadeOutLength <= 0) {
            return data;
        }
        // mCurReadPos accumulates chunk sizes, so it marks the end of the current chunk; chunks
        // ending before the fade-out start pass through unchanged.
        mCurReadPos += offset;
        if (mCurReadPos < mFadeOutStartPos) {
            return data;
        }
        FadeInAndFadeOut.fadeProcess(data, (int)(mDataLength - mFadeOutStartPos),
                (int)mFadeOutLength, 2, mChannelCount);
        // This moves mFadeOutStartPos up to mCurReadPos. For example, data length 100000 and fade
        // length 8000 give a start of 92000; the chunk ending at 94208 is processed with position
        // 8000, and the start then becomes 94208.
        mFadeOutStartPos += (int)(mCurReadPos - mFadeOutStartPos);
        return data;
    }

    /**
     * 读数据
     */
    private int read(FileInputStream in, byte[] data) throws IOException {
        if (in == null) {
            throw new IOException();
        }
        // Returns -1 at end of stream, which ends the loop in run because it needs len > 0.
        return in.read(data);
    }

    /**
     * 写数据
     */
    private void write(FileOutputStream out, byte[] dstData, int offset) throws IOException {
        if (offset <= 0) {
            return;
        }
        // The count is capped at the buffer length; a short last chunk writes only the len bytes
        // actually read.
        out.write(dstData, 0, offset > dstData.length ? dstData.length : offset);
    }

    @Override
    public void run() {
        // Returns without notifying the listener, so callers hear nothing for these settings.
        if (mSampleRate <= 0 || mChannelCount <= 0) {
            return;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            if (!mCancel) {
                in = new FileInputStream(mInPath);
                out = new FileOutputStream(mOutPath);
                byte[] data = new byte[4096];
                int len = read(in, data);
                // Cancellation is rechecked between each step so a cancel stops before the next
                // write or read; breaking out still reaches notifyComplete below.
                while (len > 0 && !mCancel && !Thread.interrupted()) {
                    if (mCancel) {
                        break;
                    }
                    data = fadeIn(data, len);
                    data = fadeOut(data, len);
                    if (mCancel) {
                        break;
                    }
                    write(out, data, len);
                    if (mCancel) {
                        break;
                    }
                    len = read(in, data);
                }
                notifyComplete();
            }
        } catch (FileNotFoundException e) {
            FileHelper.deleteIfExist(mOutPath);
            notifyError(-1);
            e.printStackTrace();
        } catch (Exception e) {
            FileHelper.deleteIfExist(mOutPath);
            // The exception message is matched to report a full disk as -3; any other failure is
            // -1.
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                notifyError(-3);
            } else {
                notifyError(-1);
            }
            e.printStackTrace();
        } finally {
            FileHelper.closeObjectSilent(in);
            FileHelper.closeObjectSilent(out);
        }
    }

    public void setEqType(int eqType) {
        mEqType = eqType;
    }

    public void setFadeInDuration(int duration) {
        // Example: 1000 ms at 44100 Hz, 16 bits, 2 channels gives 1000*44100*16*2/8000 = 176400
        // bytes; the long cast keeps the product from overflowing int, and a non-positive duration
        // keeps the old value.
        if (duration > 0) {
            // 毫秒数换算成字节数
            mFadeInLength = (long) duration * mSampleRate * mBitsPerSample
                    * mChannelCount / 8000;
        }
    }

    public void setFadeOutDuration(int duration) {
        if (duration > 0) {
            // 毫秒数换算成字节数
            mFadeOutLength = (long) duration * mSampleRate * mBitsPerSample
                    * mChannelCount / 8000;
            // When the file is shorter than the fade, the start position keeps its previous value,
            // 0 by default.
            if (mDataLength >= mFadeOutLength) {
                mFadeOutStartPos = mDataLength - mFadeOutLength;
            }
        }
    }
}
