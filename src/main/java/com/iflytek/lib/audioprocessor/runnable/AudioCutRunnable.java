/*
 * Cuts a time range out of a raw 16-bit PCM file by copying the bytes between two offsets into a
 * new file. The constructor turns the millisecond bounds into byte offsets aligned to whole sample
 * frames. run() deletes any old output, then normalCut() checks the parameters, clamps the end to
 * the input size and copies the range in 4 KB chunks. It reports completion or an error code
 * through the listener: -1 in general, -3 when storage is full.
 */
package com.iflytek.lib.audioprocessor.runnable;

import com.iflytek.lib.audioprocessor.WavHeaderHelper;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.system.SDCardHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioCutRunnable extends AudioRunnable {

    public int mSampleRate;
    public int mChannelCount;

    /**
     * Byte offsets counted from the start of the input file, each a multiple of 2 times the
     * channel count so a cut never splits a frame.
     */
    public int mStartPos;
    public int mEndPos;

    /**
     * @param startTime 裁切的开始时间（毫秒）
     * @param endTime   裁切的结束时间（毫秒）
     */
    public AudioCutRunnable(String inPath, String outPath, OnAudioRunListener listener,
            int startTime, int endTime, int channelCount, int sampleRate) {
        super(inPath, outPath, listener);

        mType = 5;

        mChannelCount = channelCount;
        mSampleRate = sampleRate;
        // Bytes = seconds * sampleRate * 2 bytes per sample * channels. For example, 3 ms at 44100
        // Hz stereo gives 0.003 * 44100 * 16 / 8 * 2 = 529.2, which truncates to 529.
        mStartPos = (int) ((startTime / 1000.0) * sampleRate * 16 / 8
                * mChannelCount);
        // Steps back to a frame boundary: with 4-byte stereo frames, 529 becomes 528.
        while (mStartPos % (16 / 8 * mChannelCount) != 0) {
            mStartPos--;
        }

        mEndPos = (int) ((endTime / 1000.0) * sampleRate * 16 / 8
                * mChannelCount);
        while (mEndPos % (16 / 8 * mChannelCount) != 0) {
            mEndPos--;
        }
    }

    /**
     * 添加wav头部信息
     */
    private void addWavHeader(byte[] outath, String sourcePath) throws IOException {
        long sdCardSize = SDCardHelper.getSdCardAvailableSize();
        File inPathFile = new File(sourcePath);
        if (sdCardSize <= inPathFile.length() + 44) {
            notifyError(-3);
            mCancel = true;
            return;
        }
        FileInputStream inStream = new FileInputStream(sourcePath);
        RandomAccessFile outFile = new RandomAccessFile(sourcePath + ".wav", "rw");

        WavHeaderHelper.addWavHeader(outFile, (int) outFile.length(), 1,
                mSampleRate, 16);

        int len = 0;
        len = inStream.read(outath);
        while (len > 0 && !mCancel) {
            outFile.seek(outFile.length());
            outFile.write(outath, 0, len);

            if (mCancel) {
                break;
            }

            len = inStream.read(outath);
        }

        inStream.close();
        outFile.close();

        File resFile = new File(sourcePath + ".wav");
        inPathFile.delete();
        resFile.renameTo(inPathFile);
    }

    private boolean isParamsValid() {
        if (StringUtil.isEmptyOrWhiteBlack(mInPath)) {
            return false;
        }

        if (StringUtil.isEmptyOrWhiteBlack(mOutPath)) {
            return false;
        }

        // Rejects negative bounds and empty or inverted ranges.
        if ((mStartPos < 0) || (mEndPos < 0) || (mEndPos <= mStartPos)) {
            return false;
        }

        return true;
    }

    /**
     * 截取音频
     */
    private boolean normalCut(String inPath, String outPath, boolean useNotify) {
        if (isParamsValid() == false) {
            notifyError(-1);
            return false;
        }

        // A cancel before any file is opened counts as success, with no notification.
        if (mCancel) {
            return true;
        }

        FileInputStream inStream = null;
        FileOutputStream ouStrem = null;
        try {
            inStream = new FileInputStream(inPath);
            // available() serves as the file size here: a start past it fails, and an end past it
            // is clamped.
            int availableLen = inStream.available();
            if ((mStartPos > availableLen)) {
                inStream.close();
                notifyError(-1);
                return false;
            }
            if (mEndPos > availableLen) {
                mEndPos = availableLen;
            }

            ouStrem = new FileOutputStream(outPath);

            // After clamping, the end may fall on or before the start, which is also an error.
            if (mEndPos <= mStartPos) {
                notifyError(-1);
                inStream.close();
                ouStrem.close();
                return false;
            }
            // restLen is the count of bytes to copy. For example, start 528 and end 10000 give
            // 9472, copied as 4096 + 4096 + 1280.
            int restLen = mEndPos - mStartPos;

            inStream.skip(mStartPos);
            int len = 0;
            int totalLen = 0;
            byte[] buffer = new byte[4096];
            availableLen = inStream.available();
            while (availableLen > 0 && !mCancel) {
                // Both branches cap each read at the bytes still needed, so the output never
                // exceeds restLen.
                if (availableLen > 4096) {
                    len = inStream.read(buffer, 0, Math.min(4096, restLen - totalLen));
                    ouStrem.write(buffer, 0, len);
                } else {
                    len = Math.min(availableLen, restLen - totalLen);
                    inStream.read(buffer, 0, len);
                    ouStrem.write(buffer, 0, len);
                }
                totalLen += len;
                // Stops once the range is copied, even if the file holds more data.
                if (totalLen >= restLen) {
                    break;
                }

                availableLen = inStream.available();
            }
            inStream.close();
            ouStrem.close();

            // Completion is sent only when useNotify is set and no cancel came in; a cancelled cut
            // returns false without any callback.
            if (!mCancel) {
                if (useNotify) {
                    notifyComplete();
                }

                return true;
            } else {
                return false;
            }

        } catch (IOException e) {
            // The exception message is matched to tell a full disk (-3) from other I/O failures
            // (-1).
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) { // 说明存储空间不足
                notifyError(-3);
            } else {
                notifyError(-1);
            }
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            notifyError(-1);
            return false;
        } finally {
            // Closing again here covers the exits where an exception skipped the explicit closes.
            FileHelper.closeObjectSilent(inStream);
            FileHelper.closeObjectSilent(ouStrem);
        }
    }

    /**
     * 空实现
     */
    public void setNeedResample(boolean need) {
    }

    @Override
    public void run() {
        // Old output is removed first so a failed cut leaves no stale file. The outcome reaches
        // callers through the listener, not a return value.
        FileHelper.deleteIfExist(mOutPath);
        normalCut(mInPath, mOutPath, true);
    }
}
