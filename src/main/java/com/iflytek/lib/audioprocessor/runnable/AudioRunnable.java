package com.iflytek.lib.audioprocessor.runnable;

import com.iflytek.codec.AudioParam;

import java.io.File;

/**
 * One audio processing step (decode, resample, cut, encode...) from an input file to an output
 * file, run on the VoiceExecutor. It reports its progress, the audio parameters and duration it
 * finds, and its end (complete, or an error code: -1 failed, -2 bad input, -3 no space left) to
 * its listener, each report carrying the step's type.
 */
public abstract class AudioRunnable implements Runnable {

    public interface OnAudioRunListener {

        /** percent done, and milliseconds since the step started. */
        void onRunProgress(int type, int percent, int cost);

        void onRunComplete(String path, int type);

        void onRunError(int type, int error);

        void onUpdateAudioParam(AudioParam audioParam);

        /** The output's length in milliseconds. */
        void onUpdateDuration(int duration);

        void onAudioWaveBuffer(byte[] buffer);
    }

    protected int mType;
    protected String mInPath;
    protected String mOutPath;
    protected volatile boolean mCancel;
    protected OnAudioRunListener mListener;
    protected final long mStartTime = System.currentTimeMillis();

    public AudioRunnable(String inPath, String outPath, OnAudioRunListener listener) {
        mInPath = inPath;
        mOutPath = outPath;
        mListener = listener;
    }

    public int getType() {
        return mType;
    }

    public String getOutPath() {
        return mOutPath;
    }

    public void cancel() {
        mCancel = true;
    }

    public boolean isCanceled() {
        return mCancel;
    }

    public void notifyError(int errCode) {
        if (mListener != null) {
            mListener.onRunError(mType, errCode);
        }
    }

    public void notifyComplete() {
        if (mListener != null) {
            mListener.onRunComplete(mOutPath, mType);
        }
    }

    public void notifyProgress(int percent) {
        if (mListener != null) {
            mListener.onRunProgress(mType, percent, (int) (System.currentTimeMillis() - mStartTime));
        }
    }

    public void updateAudioParam(AudioParam audioParam) {
        if (mListener != null) {
            mListener.onUpdateAudioParam(audioParam);
        }
    }

    /**
     * Tells the length of the 16-bit PCM at path, from its size, channel count and sample rate.
     */
    public void updateDuration(String path, int channelCount, int sampleRate) {
        if (mListener == null || path == null || channelCount <= 0 || sampleRate <= 0) {
            return;
        }
        long bytes = new File(path).length();
        mListener.onUpdateDuration((int) (bytes * 1000L / ((long) sampleRate * channelCount * 2)));
    }
}
