/*
 * Result of a text-to-speech ringtone request, where getAudioUrl returns the returl field
 * unchanged.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * 语音合成铃声的结果类
 * 
 */
public class DiyRingTTSResult extends BaseSmartCallResult {

	/**
	 * 语音合成的铃声地址
	 */
	public String returl;
	/**
	 * 语音合成铃声的信息
	 */
	public String desc;

	/** 语音合成的铃声地址（returl） */
	public String getAudioUrl() {
		return returl;
	}
}
