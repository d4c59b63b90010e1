/*
 * Asks for the ring show square's home page ("q_rs_homes", code 274) with a single "type"
 * parameter; RingShowHomesParser turns the reply into a Q_RingShow_Homes_Result.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowHomesParser;

/**
 * 铃声MV广场首页请求：横幅活动和最热的铃声MV（第一页）。
 */
public final class RingShowHomesRequest extends ProtocolRequest
{
	/** 首页类型 */
	private String type;

	public RingShowHomesRequest(String type)
	{
		super();
		requestName = "q_rs_homes";
		requestCode = 274;
		this.type = type;
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowHomesParser();
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("type", type);
		// Unlike the paged ring show requests, this body adds no page index, page size or charset.
		return ProtocolClient.buildRequest(protocolParams);
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		// Each handle is built with a new parser.
		return new ProtocolRequest2(requestName, new RingShowHomesParser(), true);
	}
}
