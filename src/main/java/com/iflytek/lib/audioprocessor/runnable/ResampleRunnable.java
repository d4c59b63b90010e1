/*
 * Converts a raw 16-bit PCM file in place to the target sample rate, writing the result back over
 * the input path. Mono input already at the target rate completes at once. Otherwise two mono WAV
 * files (.l and .r) are built: by splitting the channels for stereo, or by copying the same
 * samples into both for mono. The input is then deleted and the pair is resampled into its path,
 * and the new audio parameters and duration are recorded. Errors use -1, or -3 for lack of space.
 */
package com.iflytek.lib.audioprocessor.runnable;

import com.iflytek.audioresample.AudioResample;
import com.iflytek.codec.AudioParam;
import com.iflytek.codec.MP3DecoderEx;
import com.iflytek.lib.audioprocessor.WavHeaderHelper;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.system.SDCardHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ResampleRunnable extends AudioRunnable {

    /**
     * Default target rate, and the channel count recorded for the converted file.
     */
    public static final int DST_SAMPLERATE = 16000;
    public static final int DST_CHANNELCOUNT = 1;

    public int mChannelCount;
    public int mSrcSampleRate;
    public int mDstSampleRate = DST_SAMPLERATE;
    /**
     * Paths of the temporary left and right channel files, set only once resampling is needed.
     */
    public String mLPath;

    public String mRPath;

    /**
     * 构造函数
     *
     * @param path           文件路径
     * @param listener       回调事件
     * @param channelCount   声道数
     * @param srcSampleRate  采样率
     * @param dstSampleRate  采样率
     */
    public ResampleRunnable(String path, OnAudioRunListener listener, int channelCount,
            int srcSampleRate, int dstSampleRate) {
        // Input and output are the same path, so the converted audio replaces the source.
        super(path, path, listener);

        mOutPath = mInPath;
        mChannelCount = channelCount;
        mSrcSampleRate = srcSampleRate;
        mDstSampleRate = dstSampleRate;
        mType = 2;
    }

    /**
     * 添加wav头部信息
     */
    private void addWavHead(byte[] outBuffer, String srcPath, String audioPath)
            throws IOException {
        // Needs more free space than the source plus the 44-byte WAV header. Otherwise it reports
        // -3 and sets mCancel, so run() stops at its next check.
        long sdCardSize = SDCardHelper.getSdCardAvailableSize();
        File inPathFile = new File(srcPath);
        if (sdCardSize <= inPathFile.length() + 44) {
            notifyError(-3);
            mCancel = true;
            return;
        }

        FileInputStream inStream = new FileInputStream(srcPath);
        RandomAccessFile outFile = new RandomAccessFile(audioPath + ".wav", "rw");

        // The header declares one channel at the source rate with 16 bits; the PCM data is
        // appended after it.
        WavHeaderHelper.addWavHeader(outFile, (int) outFile.length(), 1,
                mSrcSampleRate, 16);

        int len = 0;
        len = inStream.read(outBuffer);
        while (len > 0 && !mCancel) {
            // Seeking to the end before each write keeps the chunks after the header, in order.
            outFile.seek(outFile.length());
            outFile.write(outBuffer, 0, len);
            if (mCancel) {
                break;
            }

            len = inStream.read(outBuffer);
        }

        inStream.close();
        outFile.close();

        // The temp file replaces audioPath; when srcPath equals audioPath, this swaps the raw PCM
        // for its WAV version. A failed delete or rename becomes an IOException.
        File resFile = new File(audioPath + ".wav");
        File res = new File(audioPath);
        boolean result;
        if (res.exists()) {
            result = res.delete();
            if (result) {
                result = resFile.renameTo(res);
            }
        } else {
            result = resFile.renameTo(res);
        }

        if (!result) {
            throw new IOException();
        }
    }

    /**
     * deleteOnExit only schedules removal for when the VM exits, so nothing is deleted right away,
     * the input file included.
     */
    private void deleteFileWhenCancel() {

        if (null != mLPath) {
            new File(mLPath).deleteOnExit();
        }

        if (null != mRPath) {
            new File(mRPath).deleteOnExit();
        }

        if (null != mInPath) {
            new File(mInPath).deleteOnExit();
        }
    }

    @Override
    public void notifyError(int errCode) {
        super.notifyError(errCode);
        deleteFileWhenCancel();
    }

    @Override
    public void run() {
        try {
            // Stereo input always goes through the split, even when it is already at the target
            // rate.
            boolean needResample = (mChannelCount == 2) || (mSrcSampleRate
                    != mDstSampleRate);

            if (!needResample) {
                notifyComplete();
            } else {
                byte[] buffer = new byte[4096];
                File dstFile = new File(mInPath);
                mLPath = mInPath + ".l";
                mRPath = mInPath + ".r";

                if (mChannelCount == 2) {
                    // A missing or empty input is an error before any work starts.
                    if (!dstFile.exists() || dstFile.length() <= 0) {
                        notifyError(-1);
                        return;
                    }

                    if (mCancel) {
                        // A cancel at this point deletes the input file itself.
                        dstFile.delete();
                        return;
                    }
                    // 左右声道
                    int ret = MP3DecoderEx
                            .divideStereoPcm(mInPath, mLPath, mRPath, 0, (int) dstFile.length());
                    if (ret != 0) {
                        notifyError(-1);
                        return;
                    }
                    if (mCancel) {
                        return;
                    }

                    // Source and target are the same path here, so each channel file is rewritten
                    // as a WAV in place.
                    addWavHead(buffer, mLPath, mLPath); // 添加wav头，下一步需重采样

                    if (mCancel) {
                        return;
                    }

                    addWavHead(buffer, mRPath, mRPath); // 添加wav头，下一步需重采样

                    if (mCancel) {
                        return;
                    }
                } else {
                    if (mCancel) {
                        return;
                    }

                    // Mono input is copied into both channel files, each with a WAV header, so the
                    // stereo resampler gets identical left and right input.
                    addWavHead(buffer, mInPath, mLPath); // 添加wav头，下一步需重采样

                    if (mCancel) {
                        return;
                    }

                    addWavHead(buffer, mInPath, mRPath); // 添加wav头，下一步需重采样

                    if (mCancel) {
                        return;
                    }

                }

                // The input must be gone before the resampler writes its output to the same path;
                // if it cannot be deleted the run fails with -1.
                if (dstFile.exists()) {
                    boolean result = dstFile.delete();
                    if (!result) {
                        deleteFileWhenCancel();
                        notifyError(-1);
                        return;
                    }
                }

                if (!mCancel) {
                    int ret = AudioResample
                            .resampleStereo(mLPath, mRPath, mDstSampleRate, mInPath);
                    if (ret != 0) {
                        notifyError(-1);
                    } else {
                        AudioParam audioParam = new AudioParam();
                        audioParam.setChannel(DST_CHANNELCOUNT);
                        audioParam.setSampleBit(mDstSampleRate);
                        audioParam.setBitsPerSample(16);
                        updateAudioParam(audioParam);

                        // Duration is computed from the new file as one channel at the target
                        // rate.
                        updateDuration(mOutPath, DST_CHANNELCOUNT, mDstSampleRate);

                        notifyComplete();
                    }
                }
            }

        } catch (FileNotFoundException e) {
            notifyError(-1);
            e.printStackTrace();
        } catch (IOException e) {
            // A message matching a full disk maps to -3, and other I/O errors map to -1.
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) { // 说明存储空间不足
                notifyError(-3);
            } else {
                notifyError(-1);
            }
            e.printStackTrace();
        } catch (Exception e) {
            notifyError(-1);
            e.printStackTrace();
        } finally {
            // Channel files are removed in every outcome, including cancels and errors.
            FileHelper.deleteIfExist(mLPath);
            FileHelper.deleteIfExist(mRPath);
        }
    }
}
