package com.iflytek.ui.create;

import java.io.Serializable;

/**
 * The format of the raw PCM recording handed to the free-send page, so that it can play the
 * recording as it is: sample rate (Hz), channel count and bits per sample.
 */
public class FreeSendPcmParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public int mSampleRate;
	public int mChannelCount;
	public int mBitPerSample;

	public FreeSendPcmParam(int sampleRate, int channelCount, int bitPerSample) {
		mSampleRate = sampleRate;
		mChannelCount = channelCount;
		mBitPerSample = bitPerSample;
	}
}
