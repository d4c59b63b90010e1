/*
 * Deletes a user's custom channel. getPostContent sends user_id and channel_id as params and
 * passes ucParam as the value for the ucparam tag of buildTaggedContent, and a plain
 * JsonResultParser reads the reply.
 */
package com.iflytek.http.protocol.deluserchannel;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 说明 ：删除自定义频道
 * 
 */
public final class DelUserChannelRequest extends BaseProtocol {

	private String userId;
	private String channelId;
	private String ucParam;

	/**
	 * The arguments come in the order user, channel, ucParam; swapping the first two would send
	 * each id under the other key.
	 */
	public DelUserChannelRequest(String user_id, String channel_id,
			String ucParam) {
		requestName = "deluserchannel";
		requestType = 173;
		this.userId = user_id;
		this.channelId = channel_id;
		this.ucParam = ucParam;
	}

	@Override
	public final String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("user_id", userId);
		params.addStringParam("channel_id", channelId);
		ProtocolClient client = new ProtocolClient();
		return client.buildTaggedContent(params,"ucparam",ucParam);
	}

	@Override
	protected final JsonResultParser createParser() {
		return new JsonResultParser();
	}

}
