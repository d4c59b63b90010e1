/*
 * Builds a paged stored-list query for one ring show id under code 291, parsed by
 * RingShowStoredListParser. Unlike the other ProtocolRequest subclasses here, it hands out no
 * handle of its own, because getRequestHandle returns null.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowStoredListParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * @Description: 收藏列表请求
 */
public final class RingShowStoredListRequest extends ProtocolRequest
{

	/**
	 * 享炫id
	 * */
	private String ringShowId;

	public RingShowStoredListRequest(String ringShowId)
	{
		super();
		requestName = "q_rs_storedlist";
		requestCode = 291;
		this.ringShowId = ringShowId;
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		// Returns null; no ProtocolRequest2 is created for this query.
		return null;
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolClient protoClient = new ProtocolClient();
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("id", ringShowId);
		// Blank charset is sent as null; otherwise it is parsed with 0 as the fallback.
		Integer charset = StringUtils.isBlank(getCharset()) ? null : NumberParser.parseInt(getCharset(), 0);
		// Blank page size is sent as 0. For example, "30" is parsed to 30.
		int pagesize = StringUtils.isBlank(getPageSize()) ? 0 : NumberParser.parseInt(getPageSize(), 0);
		return protoClient.buildPagedRequest(protocolParams, "qpm",
				getPageIndex(), pagesize, charset);
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowStoredListParser();
	}
}
