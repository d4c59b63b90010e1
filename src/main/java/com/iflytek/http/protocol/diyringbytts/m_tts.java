/*
 * Request parameters for turning text into speech. The public fields carry the text, the speaker
 * and the client identity, and the overrides name the module common, the request m_tts and
 * DiyRingTTSResult as the reply type.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * TTS文本转语音 请求参数
 * 
 */
public class m_tts extends AbstractNoneCacheRequestParams {

	/**
	 * 需要合成语音的文本
	 */
	public String ttstext;
	/**
	 * 设备id
	 */
	public String di;
	/**
	 * 产品id
	 */
	public String pi;
	/**
	 * 频道id
	 */
	public String cn;
	/**
	 * 版本号
	 */
	public String v;
	/**
	 * an
	 */
	public String an;
	/**
	 * 说话人名称
	 */
	public String speakerNo;

	/**
	 * serialize = false keeps fastjson from emitting these getters as extra JSON properties beside
	 * the public fields.
	 */
	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse> getResultType() {
		return DiyRingTTSResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "common";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "m_tts";
	}

}
