/*
 * Reports a share of one ring show under code 284. It sends an unpaged qpm request with the id
 * under the key id. RingShowShareParser reads the reply on both the generic and the JSON parser
 * paths.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowShareParser;

/**
 * @Description: 享炫分享请求
 */
public final class RingShowShareRequest extends JsonProtocolRequest
{

	/**
	 * 享炫id
	 * */
	private String ringShowId;

	/**
	 * @param ringShowId
	 *            说说Id
	 * @Description: 构造方法
	 */
	public RingShowShareRequest(String ringShowId)
	{
		super();
		requestName = "s_rs_share";
		requestCode = 284;
		this.ringShowId = ringShowId;
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("id", ringShowId);
		ProtocolClient protoClient = new ProtocolClient();
		// No paging values or charset are added; the id is the only parameter.
		return protoClient.buildRequest(protocolParams, "qpm", null);
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowShareParser();
	}

	@Override
	protected final JsonResultParser createJsonParser()
	{
		// Both factories return a new RingShowShareParser, so the two paths decode the reply the
		// same way.
		return new RingShowShareParser();
	}
}
