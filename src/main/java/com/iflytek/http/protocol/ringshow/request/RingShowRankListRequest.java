/*
 * Fetches the ring show rank list with code 288. The request is an unpaged qpm request whose only
 * parameter is qtp fixed to "2", and RingShowRankListParser reads the reply.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowRankListParser;

/**
 * 享炫彩铃排行榜请求
 * */
public final class RingShowRankListRequest extends BaseProtocol2
{

	public RingShowRankListRequest()
	{
		super();
		requestName = "q_rs_ranklist";
		requestCode = 288;
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		// Built with the two-argument ProtocolRequest2 constructor, while the other list queries
		// in this package pass true as a third argument.
		return new ProtocolRequest2(requestName, new RingShowRankListParser());
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolParams protocolParams = new ProtocolParams();
		// The ranking query sends qtp "1"; this one sends "2".
		protocolParams.addStringParam("qtp", "2");
		ProtocolClient protoClient = new ProtocolClient();
		return protoClient.buildRequest(protocolParams, "qpm", null);
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowRankListParser();
	}
}
