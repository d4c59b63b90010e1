/*
 * Searches users by a query string sent as qcnt, paged like the other list queries, under request
 * code 300. Replies go through RingShowFindParser. A new one is made by createParser and inside
 * the fresh ProtocolRequest2 that each getRequestHandle call returns.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowFindParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * 炫铃用户信息请求
 * 
 * */
public final class RingShowUserRequest extends ProtocolRequest
{

	// qcnt 查询内容
	private String query;

	public RingShowUserRequest(String query)
	{
		super();
		requestName = "q_user";
		requestCode = 300;
		this.query = query;
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		return new ProtocolRequest2(requestName, new RingShowFindParser(), true);
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolClient protoClient = new ProtocolClient();
		ProtocolParams protocolParams = new ProtocolParams();
		// The query text is sent as given, under the key qcnt.
		protocolParams.addStringParam("qcnt", query);
		// Blank charset is sent as null; otherwise it is parsed with 0 as the fallback.
		Integer charset = StringUtils.isBlank(getCharset()) ? null : NumberParser.parseInt(getCharset(), 0);
		// Blank page size is sent as 0. For example, "25" is parsed to 25.
		int pagesize = StringUtils.isBlank(getPageSize()) ? 0 : NumberParser.parseInt(getPageSize(), 0);
		return protoClient.buildPagedRequest(protocolParams, "qpm",
				getPageIndex(), pagesize, charset);
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowFindParser();
	}
}
