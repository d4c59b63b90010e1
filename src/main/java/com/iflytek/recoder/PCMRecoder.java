/*
 * Records microphone audio as raw PCM and hands it to an OnPCMRecorderEventListener in chunks of
 * TIMER_INTERVAL milliseconds. setRecodeParam sets the format, startRecord builds an AudioRecord
 * sized from it and begins delivery, and stopRecord stops and releases it and then reports
 * onRecordEnd. Chunks arrive through periodic position notifications calling
 * onPeriodicNotification, or, on device models listed in USE_THREAD_MODELS, through a background
 * thread running run. Both paths read into the shared mBuffer and check mIsRecoding before passing
 * data on.
 */
package com.iflytek.recoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.iflytek.utility.IFlytekLog;

/**
 * @说明 PCM 录音
 * 
 */
public class PCMRecoder implements AudioRecord.OnRecordPositionUpdateListener,
		Runnable {

	public static final int DEFAULT_SAMPLE_RATE = 16000;
	public static final int DEFAULT_CHANNEL_COUNT = 1;
	public static final int DEFAULT_AUDIO_RESOLUTION = 16;
	public static final int TIMER_INTERVAL = 40;
	/**
	 * Number of chunks the AudioRecord internal buffer is sized to hold; at the defaults that is
	 * 300 × 40 ms = 12 s of audio.
	 */
	public static final int RECORD_BUFFER_TIMES_FOR_FRAME = 300;
	public static final String[] USE_THREAD_MODELS = { "35Phone-U35M",
			"35Phone-U40M", "ZTE-U V760", "AMOI_N89" ,"GT-S6102E"};

	private AudioRecord mRecorder = null;
	/**
	 * Set true at the start of startRecord and false in stopRecord; the read loop and both data
	 * paths test it, so no data goes out after a stop.
	 */
	private boolean mIsRecoding = false;
	/**
	 * One chunk buffer reused by every read, so a listener sees its bytes overwritten by the next
	 * chunk.
	 */
	private byte[] mBuffer = null;
	private int mBufSize = 0;
	private int mFramePeric = 0;
	private Thread mThread = null;

	private int mChannelCount = DEFAULT_CHANNEL_COUNT;
	private int mSampleRate = DEFAULT_SAMPLE_RATE;
	private int mAudioResolution = DEFAULT_AUDIO_RESOLUTION;

	/**
	 * Values of zero or less are ignored and keep the current setting; new values take effect only
	 * at the next startRecord, where all sizes are derived.
	 */
	public void setRecodeParam(int iChannelCount, int iSampleRate,
			int iAudioResolution) {
		if (iChannelCount > 0) {
			mChannelCount = iChannelCount;
		}
		if (iSampleRate > 0) {
			mSampleRate = iSampleRate;
		}
		if (iAudioResolution > 0) {
			mAudioResolution = iAudioResolution;
		}
	}

	public boolean isRecoding() {
		return mIsRecoding;
	}

	public void stopRecord() {
		if (mIsRecoding) {
			// Cleared before the thread is interrupted so the read loop and pending notifications
			// stop delivering data.
			mIsRecoding = false;

			if (mThread != null) {
				mThread.interrupt();
			}
			mThread = null;

			if (mRecorder != null) {
				// release in finally runs even when stop throws, so the recorder is always
				// released and dropped.
				try {
					mRecorder.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					mRecorder.release();
					mRecorder = null;
				}
			}
			// 通知用户录音结束
			if (mRecoderListener != null) {
				mRecoderListener.onRecordEnd(this);
			}
			System.gc();
		}
	}

	public boolean startRecord() {
		boolean result = true;
		if (!mIsRecoding) {
			mIsRecoding = true;
			// With the defaults: 16000 × 40 / 1000 = 640 frames per chunk, and 300 × 640 × 16 × 1
			// / 8 = 384000 bytes for the recorder buffer.
			mFramePeric = mSampleRate * TIMER_INTERVAL / 1000;
			mBufSize = RECORD_BUFFER_TIMES_FOR_FRAME * mFramePeric * mAudioResolution * mChannelCount / 8;

			// Only a count of 1 gives mono and only 16 gives 16-bit encoding; any other value
			// falls back to stereo or 8-bit.
			int iChannel = (mChannelCount == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO
					: AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			int iAudioResolution = (mAudioResolution == 16) ? AudioFormat.ENCODING_PCM_16BIT
					: AudioFormat.ENCODING_PCM_8BIT;
			int iRecordSize = AudioRecord.getMinBufferSize(mSampleRate,
					iChannel, iAudioResolution);

			// The platform minimum wins when it exceeds the computed size.
			if (mBufSize < iRecordSize) {
				mBufSize = iRecordSize;
			}
			this.mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					mSampleRate, iChannel, iAudioResolution, mBufSize);
			// If the new recorder does not report the stopped state, the listener gets error -1
			// and false is returned.
			if (mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
				if (mRecoderListener != null) {
					mRecoderListener.onRecordError(this, -1);
				}
				result = false;
			} else {
				boolean bUseThread = useThread();
				if (!bUseThread) {
					this.mRecorder.setRecordPositionUpdateListener(this);
					this.mRecorder.setPositionNotificationPeriod(mFramePeric);
				}

				try {
					// One chunk in bytes: 640 × 16 × 1 / 8 = 1280 at the defaults.
					int iBufSize = mFramePeric * mAudioResolution
							* mChannelCount / 8;
					mBuffer = new byte[iBufSize];
					mRecorder.startRecording();
					// Reads and delivers the first chunk right away, in either mode, before
					// notifications or the thread take over.
					this.onPeriodicNotification(mRecorder);
					if (bUseThread) {
						mThread = new Thread(this);
						mThread.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The recorder never started, so it is released here and the next start is
					// accepted.
					mIsRecoding = false;
					mRecorder.release();
					mRecorder = null;
					result = false;
				}
			}
		}
		return result;
	}

	// 录音相关的事件侦听
	private OnPCMRecorderEventListener mRecoderListener = null;

	public void setOnRecodeEventListener(OnPCMRecorderEventListener listener) {
		mRecoderListener = listener;
	}

	// -----------------------------------------------------------------
	// AudioRecord相关的事件侦听
	// -----------------------------------------------------------------
	@Override
	public void onMarkerReached(AudioRecord recorder) {
	}

	// 录音事件循环的处理函数
	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		// read blocks until the chunk is filled or fails; a negative result is an error code and
		// the chunk is dropped.
		int iRead = recorder.read(mBuffer, 0, mBuffer.length);
		IFlytekLog.e("fgtian", "录音数据长度：" + mBuffer.length);
		if (iRead >= 0) {
			if (mRecoderListener != null && mIsRecoding) {
				mRecoderListener.onRecordData(this, mBuffer, iRead);
			}
		}
	}

	@Override
	public void run() {
		while (mIsRecoding && !Thread.interrupted()) {
			int result = mRecorder.read(mBuffer, 0, mBuffer.length);
			IFlytekLog.e("fgtian", "录音数据长度：" + mBuffer.length);
			// A failed read, or no listener, sleeps one chunk length instead of spinning; an
			// interrupt during the sleep ends the loop.
			if (result >= 0 && mRecoderListener != null && mIsRecoding) {
				mRecoderListener.onRecordData(this, mBuffer, result);
			} else {
				try {
					Thread.sleep(TIMER_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
		IFlytekLog.e("fgtian", "录音结束");
	}

	/**
	 * True when Build.MODEL equals, ignoring case, any entry of USE_THREAD_MODELS; startRecord
	 * then uses the read thread.
	 */
	private boolean useThread() {
		boolean bResult = false;
		final int iLen = USE_THREAD_MODELS.length;
		final String strIFlykModel = Build.MODEL;
		for (int i = 0; i < iLen; i++) {
			if (USE_THREAD_MODELS[i].equalsIgnoreCase(strIFlykModel)) {
				bResult = true;
				break;
			}
		}
		return bResult;
	}

	// -----------------------------------------------------------------
	// 事件侦听器定义
	// -----------------------------------------------------------------
	public interface OnPCMRecorderEventListener {
		public void onRecordStart(PCMRecoder coder);

		public void onRecordEnd(PCMRecoder coder);

		public void onRecordError(PCMRecoder coder, int iErrCode);

		public void onRecordData(PCMRecoder coder, byte[] pbData,
				int iDataLength);
	}
}
