/*
 * Sends "q_user_rs" (code 296) with the user's id under "id", along with the base request's
 * paging, charset and page size values. The class is not final, so UserRingShowRequest can swap in
 * RingShowRankingParser through getRequestHandle and createParser while reusing this body, whose
 * builder is final.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowStoredListParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * A page of the ring shows a user published ("q_user_rs"); the answer has the same form as the
 * stored list ("rs" array), so RingShowStoredListParser reads it.
 */
public class RingShowUserListRequest extends ProtocolRequest
{
	private final String userId;

	public RingShowUserListRequest(String userId)
	{
		super();
		requestName = "q_user_rs";
		requestCode = 296;
		this.userId = userId;
	}

	@Override
	public RequestHandle getRequestHandle()
	{
		// UserRingShowRequest overrides this together with createParser, so both paths read the
		// reply with the same parser.
		return new ProtocolRequest2(requestName, new RingShowStoredListParser(), true);
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolClient protoClient = new ProtocolClient();
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("id", userId);
		// A blank charset becomes null, and any other value is parsed with fallback 0; a blank
		// page size becomes 0.
		Integer charset = StringUtils.isBlank(getCharset()) ? null : NumberParser.parseInt(getCharset(), 0);
		int pagesize = StringUtils.isBlank(getPageSize()) ? 0 : NumberParser.parseInt(getPageSize(), 0);
		return protoClient.buildPagedRequest(protocolParams, "qpm",
				getPageIndex(), pagesize, charset);
	}

	@Override
	public ResultParser createParser()
	{
		return new RingShowStoredListParser();
	}
}
