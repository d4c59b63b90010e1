/*
 * Request parameters for mixing a background audio with a text-to-speech audio, each given by URL,
 * along with the client identity. The request goes to the uploadfile module under the name u_mix
 * and expects a DiyRingTTSMixResult.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 用户语音合并的bean
 * 
 *
 */
public class u_mix extends AbstractNoneCacheRequestParams {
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
	 * 背景音乐的地址
	 */
	public String bgaudiourl;

	/**
	 * 文本合成语音的铃声地址
	 */
	public String textaudiourl;

	/**
	 * As with the other getters here, serialize = false keeps this method out of the JSON body.
	 */
	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse> getResultType() {
		return DiyRingTTSMixResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "uploadfile";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "u_mix";
	}

}
