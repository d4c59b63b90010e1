/*
 * Requests the paged history of one ring show id under request code 283. Replies are read by
 * RingShowRankingParser, the same parser the ranking query uses. It is used both in createParser
 * and in the fresh ProtocolRequest2 that each getRequestHandle call makes.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowRankingParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * @Description: 历史记录请求
 */
public final class RingShowHistoryRequest extends ProtocolRequest
{

	/**
	 * 享炫彩铃id
	 * */
	private String ringShowId;

	/**
	 * 
	 * @param ringShowId
	 *            享炫彩铃id
	 * @Description: 构造方法
	 */
	public RingShowHistoryRequest(String ringShowId)
	{
		super();
		requestName = "q_rs_his";
		requestCode = 283;
		this.ringShowId = ringShowId;
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowRankingParser();
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolClient protoClient = new ProtocolClient();
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("id", ringShowId);
		// A blank charset becomes null so none is sent; otherwise NumberParser.parseInt runs with
		// 0 as its fallback.
		Integer charset = StringUtils.isBlank(getCharset()) ? null : NumberParser.parseInt(getCharset(), 0);
		// A blank page size becomes 0. For example, "10" is parsed to 10.
		int pagesize = StringUtils.isBlank(getPageSize()) ? 0 : NumberParser.parseInt(getPageSize(), 0);
		return protoClient.buildPagedRequest(protocolParams, "qpm",
				getPageIndex(), pagesize, charset);
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		// A new handle is built on each call, so nothing is kept between calls.
		return new ProtocolRequest2(requestName, new RingShowRankingParser(), true);
	}
}
