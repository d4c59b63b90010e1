/*
 * Decodes a file and then resamples it if needed, acting as listener for its own child tasks. run
 * schedules a DecodeRunnable on VoiceExecutor. When decoding completes, completion is reported at
 * once if the decoded parameters already match the target. Otherwise a ResampleRunnable is
 * scheduled on the decoded file, and its completion ends the chain. Audio parameters arrive
 * through onUpdateAudioParam and are stored in mAudioParam, which the resample step reads for
 * channel count and sample bits. Any child error is reported as -1.
 */
package com.iflytek.lib.audioprocessor.runnable;

import com.iflytek.codec.AudioParam;

public class DecodeAndResampleRunnable extends AudioRunnable implements AudioRunnable.OnAudioRunListener {

    private DecodeRunnable mDecodeRunnable;

    private ResampleRunnable mResampleRunnable;

    private AudioParam mAudioParam;

    private int mAudioFormat;

    private int mDstSampleRate;

    public DecodeAndResampleRunnable(String inPath, String outPath, int audioFormat, int dstSampleRate, OnAudioRunListener listener) {
        super(inPath, outPath, listener);
        mType = 1;
        mAudioFormat = audioFormat;
        mDstSampleRate = dstSampleRate;
    }

    @Override
    public void onUpdateDuration(int duration) {
        // The passed duration is ignored. Duration is recomputed from the output file, and only
        // when no resampling will follow.
        if (isDstAudioParam()) {
            // 更新时长
            updateDuration(mOutPath, mAudioParam.getChannelCount(), mAudioParam.getSampleBit());
        }
    }

    @Override
    public void onAudioWaveBuffer(byte[] buffer) {
    }

    @Override
    public void onUpdateAudioParam(AudioParam audioParam) {
        mAudioParam = audioParam;

        // Parameters are always stored, but they are forwarded to this task's listener only when
        // they already match the target.
        if(isDstAudioParam()) {
            updateAudioParam(audioParam);
        }
    }

    @Override
    public void onRunProgress(int type, int percent, int cost) {
    }

    @Override
    public void onRunComplete(String path, int type) {
        if (!mCancel) {
            // Type 1 is the type DecodeRunnable sets. Any other type is taken to be the resample
            // step finishing.
            if (type == 1) {//解码完成
                //判断是否需要重采样
                if (isDstAudioParam()) {//不需要
                    notifyComplete();
                } else {
                    mResampleRunnable = new ResampleRunnable(path, this, mAudioParam.getChannelCount(), mAudioParam.getSampleBit(), mDstSampleRate);
                    VoiceExecutor.getInstance().addTask(mResampleRunnable);
                }
            } else {//重采样完成
                notifyComplete();
            }
        }
    }

    @Override
    public void onRunError(int type, int error) {
        notifyError(-1);
    }

    @Override
    public void run() {
        mDecodeRunnable = new DecodeRunnable(mInPath, mOutPath, this, mAudioFormat);
        VoiceExecutor.getInstance().addTask(mDecodeRunnable);
    }

    /**
     * Cancellation is passed to whichever child task has been created, and the reference is
     * cleared afterwards.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (mDecodeRunnable != null) {
            mDecodeRunnable.cancel();
            mDecodeRunnable = null;
        }
        if(mResampleRunnable != null) {
            mResampleRunnable.cancel();
            mResampleRunnable = null;
        }
    }

    /**
     * Returns true only when parameters are present with channel count 1 and a sample-bit value of
     * 16000. Anything else counts as needing a resample.
     */
    private boolean isDstAudioParam() {
        if(mAudioParam != null && mAudioParam.getChannelCount() ==1
                && mAudioParam.getSampleBit() == 16000) {
            return true;
        }

        return false;
    }

}
