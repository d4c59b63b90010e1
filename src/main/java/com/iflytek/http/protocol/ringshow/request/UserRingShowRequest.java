package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowRankingParser;

/**
 * A page of the ring shows a user published ("q_user_rs"), read as a ranking result
 * (Q_RingShow_Ranking_Result: the "rs" array, page fields and sindex), the form the "my ring
 * shows" page pages and merges.
 */
public final class UserRingShowRequest extends RingShowUserListRequest
{
	public UserRingShowRequest(String userId)
	{
		super(userId);
		requestCode = 283;
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		return new ProtocolRequest2(requestName, new RingShowRankingParser(), true);
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowRankingParser();
	}
}
