/*
 * Queries the paged record of ring tones given through one ring show, under code 282. The id goes
 * out under the key rsid, together with page index, page size and charset. Replies are parsed by
 * RingShowPresentRecordParser, created anew both by createParser and inside each handle that
 * getRequestHandle returns.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowPresentRecordParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * @Description: 说说赠送彩铃的记录
 */
public final class RingShowPresentRecordRequest extends ProtocolRequest
{

	/**
	 * 享炫id
	 * */
	private String rsId;

	/**
	 * @param rsId
	 *            说说Id
	 * @Description: 构造方法
	 */
	public RingShowPresentRecordRequest(String rsId)
	{
		super();
		requestName = "q_rs_presentrecord";
		requestCode = 282;
		this.rsId = rsId;
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		// Each call makes a new ProtocolRequest2 with its own parser.
		return new ProtocolRequest2(requestName, new RingShowPresentRecordParser(), true);
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolClient protoClient = new ProtocolClient();
		ProtocolParams protocolParams = new ProtocolParams();
		// The key here is rsid, while the comment and history queries send their id under id.
		protocolParams.addStringParam("rsid", rsId);
		// A blank charset is sent as null; a blank page size is sent as 0. Otherwise both are
		// parsed with 0 as the fallback.
		Integer charset = StringUtils.isBlank(getCharset()) ? null : NumberParser.parseInt(getCharset(), 0);
		int pagesize = StringUtils.isBlank(getPageSize()) ? 0 : NumberParser.parseInt(getPageSize(), 0);
		return protoClient.buildPagedRequest(protocolParams, "qpm",
				getPageIndex(), pagesize, charset);
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowPresentRecordParser();
	}
}
