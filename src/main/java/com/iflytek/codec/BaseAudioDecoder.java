/*
 * Base for pull decoders: the caller registers an input stream and an output stream, then calls
 * startDecoderLoop, which a subclass implements to read compressed data and write PCM. cancel sets
 * a flag that the loop polls, and release closes and forgets both streams afterwards.
 */
package com.iflytek.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拉取式音频解码器：从数据源读入压缩数据，解出的 16 位 PCM 写到输出（data skin）。
 * startDecoderLoop 阻塞直到解完、出错或被 cancel。
 */
public abstract class BaseAudioDecoder {

	/** 全部解完 */
	public static final int RESULT_FINISHED = 0;
	/** 数据有误，无法解码 */
	public static final int RESULT_DATA_ERROR = -1;
	/** 写出 PCM 失败 */
	public static final int RESULT_WRITE_ERROR = -2;
	/** 未设置数据源或输出 */
	public static final int RESULT_NO_STREAM = -3;
	/** 被 cancel 中止 */
	public static final int RESULT_CANCELLED = -4;

	protected InputStream mDataSource;
	protected OutputStream mDataSkin;
	/**
	 * Volatile so that a cancel from another thread is seen by the running loop; neither cancel
	 * nor release clears it again.
	 */
	protected volatile boolean mCancelled = false;
	protected AudioParam mAudioParam;

	public void registerDataSource(InputStream source) {
		mDataSource = source;
	}

	public void registerDataSkin(OutputStream skin) {
		mDataSkin = skin;
	}

	/**
	 * @return RESULT_FINISHED，或 RESULT_CANCELLED 及其他负数的错误码
	 */
	public abstract int startDecoderLoop();

	/** 解码得到的音频参数（采样率、声道数等）；解出第一帧之前为 null */
	public AudioParam getAudioParamFromDecoder() {
		return mAudioParam;
	}

	public void cancel() {
		mCancelled = true;
	}

	/** 关闭数据源与输出 */
	public void release() {
		// Each stream is closed in its own try, so a failure closing the source still lets the
		// output be closed.
		try {
			if (mDataSource != null) {
				mDataSource.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (mDataSkin != null) {
				mDataSkin.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mDataSource = null;
		mDataSkin = null;
	}
}
