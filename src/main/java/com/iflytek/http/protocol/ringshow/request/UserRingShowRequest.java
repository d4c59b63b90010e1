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
 * A page of the ring shows a user published ("q_user_rs"), read as a ranking result
 * (Q_RingShow_Ranking_Result: the "rs" array, page fields and sindex), the form the "my ring
 * shows" page pages and merges.
 */
public final class UserRingShowRequest extends ProtocolRequest
{
	private final String userId;

	public UserRingShowRequest(String userId)
	{
		super();
		requestName = "q_user_rs";
		requestCode = 283;
		this.userId = userId;
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		return new ProtocolRequest2(requestName, new RingShowRankingParser(), true);
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolClient protoClient = new ProtocolClient();
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("id", userId);
		Integer charset = StringUtils.isBlank(getCharset()) ? null : NumberParser.parseInt(getCharset(), 0);
		int pagesize = StringUtils.isBlank(getPageSize()) ? 0 : NumberParser.parseInt(getPageSize(), 0);
		return protoClient.buildPagedRequest(protocolParams, "qpm",
				getPageIndex(), pagesize, charset);
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowRankingParser();
	}
}
