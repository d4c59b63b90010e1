/*
 * Sends a deletion of an ask-for-ringtone item, builds its post body from the public params field
 * and reads the reply with DelSeekRingResultParser.
 */
package com.iflytek.http.protocol.delSeekRing;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 说明 ：删除求铃声作品请求实体类
 *
 */
public final class DelSeekRingRequest extends BaseProtocol {
	/**
	 * Callers must set this before getPostContent runs, which passes it to buildTaggedContent
	 * under the tag delaskparam with a null third argument.
	 */
	public ProtocolParams params;

	public DelSeekRingRequest() {
		requestName = "deloneask";
		requestType = 187;

	}
	@Override
	protected final JsonResultParser createParser() {
		return new DelSeekRingResultParser();
	}

	@Override
	public final String getPostContent() {
		ProtocolClient client = new ProtocolClient();
		return client.buildTaggedContent(params, "delaskparam", null);
	}
}
