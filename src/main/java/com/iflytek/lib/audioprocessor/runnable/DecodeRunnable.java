/*
 * Decodes an audio file into raw PCM data at mOutPath. When mAudioFormat is 1, run uses decodeMp3;
 * otherwise decodeAAC builds a decoder from AudioFormatFactory. Both paths connect input and
 * output file streams to a decoder loop, report audio parameters and duration to the listener, and
 * then signal completion or an error code. If setNotifyProgress(true) was called before run, a
 * Handler ticks once per second and reports progress from the output file size until mComplete is
 * set. cancel and cancelDecode both stop whichever decoder is active.
 */
package com.iflytek.lib.audioprocessor.runnable;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.iflytek.codec.AudioFormatFactory;
import com.iflytek.codec.AudioParam;
import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.MP3PullDecoderWrapper;
import com.iflytek.lib.audioprocessor.parser.MP3FileParser;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.system.SDCardHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 解码
 * 将音频文件解码（转换为pcm数据）
 *
 *
 */
public class DecodeRunnable extends AudioRunnable {

    /**
     * The active MP3 decoder, kept so that cancel can stop it while its loop is running.
     */
    private MP3PullDecoderWrapper mWrapper;

    /**
     * Estimated PCM size used as the progress denominator. It is set only on the MP3 path.
     */
    private float mMeasureSize;

    /**
     * Once set, the progress Handler stops rescheduling itself.
     */
    private boolean mComplete = false;

    private File mOutFile;

    private boolean mNotifyProgress = false;

    private Handler mHandler = null;

    private BaseAudioDecoder mDecoder = null;

    private int mAudioFormat;

    public DecodeRunnable(String inPath, String outPath,
            OnAudioRunListener listener, int audioFormat) {
        super(inPath, outPath, listener);
        mType = 1;
        mOutFile = new File(outPath);
        mAudioFormat = audioFormat;
    }

    /**
     * Same steps as cancelDecode, except that exceptions raised by the decoder's cancel are
     * swallowed here.
     */
    @Override
    public void cancel() {
        super.cancel();
        try {
            if (mWrapper != null) {
                mWrapper.cancel();
                mWrapper = null;
            }
            if (mDecoder != null) {
                mDecoder.cancel();
                mDecoder = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 中断解码
     */
    public void cancelDecode() {
        super.cancel();
        if (mWrapper != null) {
            mWrapper.cancel();
            mWrapper = null;
        }
        if (mDecoder != null) {
            mDecoder.cancel();
            mDecoder = null;
        }
    }

    @Override
    public void run() {
        if (mAudioFormat == 1) {
            decodeMp3();
        }
        else {
            decodeAAC();
        }
    }

    private void decodeAAC() {
        // Looks up a decoder for the format code. A missing format entry or a null generated
        // decoder is reported as -2.
        AudioFormatFactory.AudioFormatItem mFormatItem = AudioFormatFactory.getInstance().findFormatInfo(mAudioFormat);
        if (mFormatItem != null) {
            mDecoder = mFormatItem.generate();
        }
        if (mDecoder == null) {
            notifyError(-2);
            return;
        }
        try {
            if (mNotifyProgress) {
                // The first progress tick fires one second after decoding starts.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
            FileInputStream inputStream = new FileInputStream(mInPath);
            FileOutputStream outputStream = new FileOutputStream(mOutPath);
            mDecoder.registerDataSource(inputStream);
            mDecoder.registerDataSkin(outputStream);
            // A negative loop result releases the decoder, closes both streams and reports -1.
            int ret = mDecoder.startDecoderLoop();
            if (ret < 0) {
                mComplete = true;
                if (mDecoder != null) {
                    mDecoder.release();
                    mDecoder = null;
                }
                FileHelper.closeObjectSilent(inputStream);
                FileHelper.closeObjectSilent(outputStream);
                notifyError(-1);
                return;
            }
            // On success, the parameters come from the decoder itself, since this path has no
            // parser step.
            AudioParam param = mDecoder.getAudioParamFromDecoder();
            updateAudioParam(param);
            // 设置时长
            updateDuration(mOutPath, param.getChannelCount(), param.getSampleBit());

            mComplete = true;
            notifyComplete();
            if (mDecoder != null) {
                mDecoder.release();
                mDecoder = null;
            }

        }catch (FileNotFoundException e) {
            e.printStackTrace();
            mComplete = true;
            notifyError(-1);
        }
    }

    private void decodeMp3() {
        try {
            File inFile = new File(mInPath);
            MP3FileParser decodec = new MP3FileParser();
            AudioParam audioParam = decodec.parseAudioData(inFile);
            if (audioParam == null) {
                notifyError(-2);
                return;
            }
            updateAudioParam(audioParam);
            notifyProgress(5);

            // The free space on the SD card decides up front whether decoding can fit.
            long available = SDCardHelper.getSdCardAvailableSize();
            int channel = audioParam.getChannelCount();
            // 按压缩数据的12倍估算pcm数据大小，再乘以声道数
            mMeasureSize = 12 * inFile.length();
            // For example, a 1,000,000-byte stereo MP3 gives an estimate of 12,000,000 bytes, so
            // more than 24,000,000 bytes must be free before decoding starts.
            if (available > mMeasureSize * channel) {
                MP3PullDecoderWrapper wrapper = new MP3PullDecoderWrapper();
                mWrapper = wrapper;
                FileOutputStream fileOutputStream = new FileOutputStream(mOutPath);
                FileInputStream inputStream = null;
                inputStream = new FileInputStream(inFile);
                wrapper.registerDataSource(inputStream);
                wrapper.registerDataSkin(fileOutputStream);
                if (mNotifyProgress) {
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                int ret = wrapper.startDecoderLoop();

                // On a cancel result no callback is sent, but the decoder is still released and
                // the duration is still updated below.
                if(ret == -4){
                    // 取消 ,do nothing
                }else if (ret == 0) {// 成功
                    mComplete = true;
                    notifyComplete();
                } else {// 解码失败
                    notifyError(-1);
                }
                // Release and the duration update also run after a failed decode, once the error
                // has been reported.
                wrapper.release();
                // 设置时长
                updateDuration(mOutPath, audioParam.getChannelCount(), audioParam.getSampleBit());
            } else {
                notifyError(-3);// 磁盘空间不足
                return;
            }
        } catch (IOException e) {
            if("No space left on device".equalsIgnoreCase(e.getMessage())) {
                notifyError(-3);
            }
            else {
                notifyError(-1);
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(-1);
        }
    }

    /**
     * 设置进度通知
     *
     */
    @SuppressLint("HandlerLeak")
    public void setNotifyProgress(boolean notifyProgress) {
        if (notifyProgress) {
            // The Handler binds to the Looper of the thread that calls this method, so that thread
            // needs one.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The tick reschedules itself only while the output file exists and decoding
                    // is unfinished. If the file is not there yet, the ticks stop for good.
                    if (mOutFile.exists() && !mComplete) {
                        notifyProgress(calcProgress(mOutFile.length(), mMeasureSize));
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            };
        }

        mNotifyProgress = notifyProgress;
    }

    /**
     * Maps the output size to a value from 0 to 80. For example, 6 MB written against a 12 MB
     * estimate gives 40, and anything past the estimate is capped at 80.
     */
    private int calcProgress(float currSize, float totalSize) {
        int percent = (int) (currSize / totalSize * 80);
        return percent > 80 ? 80 : percent;
    }
}
