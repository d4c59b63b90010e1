/*
 * Queries the comments of one ring show page by page under code 277. Each getRequestHandle call
 * makes a new ProtocolRequest2, and each createParser call makes a new RingShowDetailCmtParser, so
 * nothing is shared between calls. The body carries the id plus the paging values held by the base
 * class.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowDetailCmtParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * @Description: 查询享炫评论内容请求
 */
public final class RingShowCommentRequest2 extends ProtocolRequest
{

	/**
	 * 享炫id
	 * */
	private String ringShowId;

	/**
	 * @param ringShowId
	 * @Description: 构造方法
	 */
	public RingShowCommentRequest2(String ringShowId)
	{
		super();
		requestName = "qry_rscmt";
		requestCode = 277;
		this.ringShowId = ringShowId;
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		// A fresh handle is made on each call, using the requestName set in the constructor.
		return new ProtocolRequest2(requestName, new RingShowDetailCmtParser(), true);
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolClient protoClient = new ProtocolClient();
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("id", ringShowId);
		// A blank charset sends null rather than 0; otherwise the value is parsed with 0 as the
		// fallback.
		Integer charset = StringUtils.isBlank(getCharset()) ? null : NumberParser.parseInt(getCharset(), 0);
		// A blank page size sends 0. For example, "20" is parsed to 20 and "" stays 0.
		int pagesize = StringUtils.isBlank(getPageSize()) ? 0 : NumberParser.parseInt(getPageSize(), 0);
		return protoClient.buildPagedRequest(protocolParams, "qpm",
				getPageIndex(), pagesize, charset);
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowDetailCmtParser();
	}
}
