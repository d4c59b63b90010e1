/*
 * Encodes a raw sample file to AAC by passing 4096-byte chunks through the static AACEncoder and
 * writing each encoded result to a temporary file next to the output. The encoder is set up from
 * the fields at the start of run and released in finally, so setEncodeParam only takes effect if
 * called before run. Cancellation through mCancel or thread interruption is checked between steps
 * and deletes the temporary file. A loop that ends at end of input or on a null encoder result
 * renames the temporary file to the output path and reports completion.
 */
package com.iflytek.lib.audioprocessor.runnable;

import com.iflytek.codec.AACEncoder;
import com.iflytek.lib.utility.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 对音频文件进行AAC编码
 *
 *
 */
public class AACEncodeRunnable extends AudioRunnable {
    /**
     * Default of one channel and 16000 Hz, used until setEncodeParam overrides them.
     */
    private static final int ENCODER_CHANNEL = 1;

    private static final int ENCODER_SAMPLE = 16000;

    private int mSampleRate = ENCODER_SAMPLE;

    private int mChannel = ENCODER_CHANNEL;

    private long mBitRate = 128 * 1000;

    private int mBitsPerSample = 16;

    /**
     * Encoding writes here first, so the real output path only appears once encoding has finished.
     */
    private String mTmpOutPath;

    public AACEncodeRunnable(String inPath, String outPath, OnAudioRunListener listener) {
        super(inPath, outPath, listener);
        mType = 8;
        mTmpOutPath = outPath + ".tmp";// 加一个tmp后缀
    }

    /**
     * At end of input FileInputStream returns -1, which ends the loop in run.
     */
    private int read(FileInputStream stream, byte[]buffer) throws IOException {
        if(stream == null) {
            throw new IOException();
        }

        return stream.read(buffer);
    }

    /**
     * Lengths of zero or less write nothing, and a length over the buffer size is cut to the
     * buffer size.
     */
    private void write(FileOutputStream stream, byte[]buffer, int len) throws IOException {
        if(len <= 0) {
            return;
        }

        stream.write(buffer, 0, len>buffer.length ? buffer.length:len);
    }

    @Override
    public void run() {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // The encoder is initialised before the cancel check, so the uninit in finally always
            // pairs with this call.
            AACEncoder.init((int)mBitRate, mChannel, mSampleRate, mBitsPerSample);
            if(mCancel) {
                return;
            }

            in = new FileInputStream(mInPath);
            out = new FileOutputStream(mTmpOutPath);

            byte[] buffers = new byte[4096];
            int readLenth = read(in, buffers);
            boolean interrupted = false;
            // The interrupt result is kept in a variable because Thread.interrupted clears the
            // flag, and the check after the loop needs to know it was set.
            while (readLenth > 0 && !mCancel && !(interrupted = Thread.interrupted())) {
                if(mCancel) {
                    break;
                }

                // A short final read is copied to its real length, so the encoder only sees valid
                // bytes. For example, 1000 bytes read gives a 1000-byte copy instead of the full
                // 4096-byte buffer.
                byte[] encode = AACEncoder.encode(readLenth == buffers.length ? buffers : Arrays.copyOf(buffers, readLenth));
                if(encode == null) {
                    break;
                }
                if (mCancel) {
                    break;
                }
                write(out, encode, encode.length);
                if(mCancel) {
                    break;
                }
                readLenth = read(in, buffers);
            }
            // A cancelled or interrupted run deletes the partial temporary file and sends no
            // callback.
            if (mCancel || interrupted) {
                FileHelper.deleteIfExist(mTmpOutPath);
                return;
            }

            File tmp = new File(mTmpOutPath);
            tmp.renameTo(new File(mOutPath));
            notifyComplete();
        } catch (FileNotFoundException e) {
            FileHelper.deleteIfExist(mTmpOutPath);
            notifyError(-1);
            e.printStackTrace();
        } catch (IOException e) {
            FileHelper.deleteIfExist(mTmpOutPath);
            // A full device is reported as -3, and any other I/O failure as -1.
            if("No space left on device".equalsIgnoreCase(e.getMessage())) {
                notifyError(-3);
            }
            else {
                notifyError(-1);
            }
            e.printStackTrace();
        } finally {
            AACEncoder.uninit();
            FileHelper.closeObjectSilent(in);
            FileHelper.closeObjectSilent(out);
        }
    }

    /**
     * 设置转码参数
     *
     * @param sampleRate    采样率
     * @param channel       声道数
     * @param bitRate       码率
     * @param bitsPerSample 采样位数
     */
    public void setEncodeParam(int sampleRate, int channel, long bitRate, int bitsPerSample) {
        // Arguments of zero or less keep the current value. For example, setEncodeParam(44100, 0,
        // 0, 0) changes only the sample rate.
        if (sampleRate > 0) {
            mSampleRate = sampleRate;
        }

        if (channel > 0) {
            mChannel = channel;
        }

        if (bitRate > 0) {
            mBitRate = bitRate;
        }

        if (bitsPerSample > 0) {
            mBitsPerSample = bitsPerSample;
        }
    }

}
