/*
 * start derives the period and buffer sizes from the public settings, opens and starts the
 * AudioRecord, calls onRecordStart on the caller's thread, and then starts a thread that runs run.
 * run reuses one period-sized buffer for every read and keeps delivering it until the flag clears,
 * the thread is interrupted or a read fails. If the microphone cannot be opened, start releases
 * it, leaves mAudioRecord null and returns false without starting a thread.
 */
package com.iflytek.recoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * PCM 录音：在自己的线程里按 40 ms 一段读麦克风，交给 mListener。
 * 参数（声道数、采样率、位深）在 start 之前设好；停止由调用方清 mIsRecording、中断线程并停掉 mAudioRecord。
 */
public class AudioRecorder implements Runnable {

	/** 录音事件，可能在录音线程上回调 */
	public interface RecordListener {
		void onRecordStart(AudioRecorder recorder);

		void onRecordEnd(AudioRecorder recorder);

		void onRecordError(AudioRecorder recorder, int errorno);

		/** buffer 每次复用，需要保留时先复制 */
		void onRecordData(AudioRecorder recorder, byte[] buffer, int len);
	}

	/** 打开麦克风失败 */
	public static final int ERROR_OPEN = -1;
	/** 读取失败 */
	public static final int ERROR_READ = -2;

	private static final int PERIOD_MS = 40;

	public int mChannelCount = 1;
	public int mSampleRate = 16000;
	public int mBitsPerSample = 16;
	public RecordListener mListener;
	public volatile boolean mIsRecording = false;
	public Thread mRecordThread;
	public AudioRecord mAudioRecord;

	private byte[] mBuffer;

	/** 开始录音；打不开麦克风返回 false */
	public boolean start() {
		if (mIsRecording) {
			return true;
		}
		int channel = mChannelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
		int encoding = mBitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
		// Bytes in one 40 ms period. With the defaults this is 16000 * 40 / 1000 = 640 frames,
		// times 1 channel times 16 / 8 = 2 bytes, so 1280 bytes.
		int periodBytes = mSampleRate * PERIOD_MS / 1000 * mChannelCount * mBitsPerSample / 8;
		// The record buffer holds at least ten periods (12800 bytes with the defaults) or the
		// platform minimum, whichever is larger. This leaves room when the reader thread falls
		// behind.
		int bufSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate, channel, encoding), periodBytes * 10);
		try {
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, channel, encoding, bufSize);
			// A microphone that cannot be opened shows up as an uninitialized state rather than an
			// exception, so that case is released here and start reports false.
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				release();
				mAudioRecord = null;
				return false;
			}
			mBuffer = new byte[periodBytes];
			mAudioRecord.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			release();
			mAudioRecord = null;
			return false;
		}
		// The flag is set before the thread starts, because run's loop exits at once while the
		// flag is false.
		mIsRecording = true;
		if (mListener != null) {
			mListener.onRecordStart(this);
		}
		mRecordThread = new Thread(this, "AudioRecorder");
		mRecordThread.start();
		return true;
	}

	/** 释放麦克风 */
	public void release() {
		if (mAudioRecord != null) {
			try {
				mAudioRecord.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		// The recorder is read into a local once, so the loop keeps the instance it started with
		// even if the field is reassigned later.
		AudioRecord record = mAudioRecord;
		while (mIsRecording && !Thread.interrupted() && record != null) {
			int read = record.read(mBuffer, 0, mBuffer.length);
			// read can block. If a stop clears the flag during the read, the period just read is
			// dropped instead of being delivered after the stop.
			if (!mIsRecording) {
				break;
			}
			// A read of 0 delivers nothing and the loop tries again. A negative result is an
			// AudioRecord error code: it is reported as ERROR_READ and ends the thread.
			if (read > 0) {
				if (mListener != null) {
					mListener.onRecordData(this, mBuffer, read);
				}
			} else if (read < 0) {
				if (mListener != null) {
					mListener.onRecordError(this, ERROR_READ);
				}
				break;
			}
		}
	}
}
