/*
 * Cancels a stored ring show for a user, sent as a JSON protocol request under code 290. The body
 * is an unpaged qpm request carrying userid and rsid. Both parser factories return a bare
 * JsonResultParser.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResultParser;

/**
 * 
 * 取消收藏
 * */
public final class RingShowCancelStoredRequest extends JsonProtocolRequest
{

	private String userId;

	private String ringShowId;

	public RingShowCancelStoredRequest(String userId, String ringShowId)
	{
		super();
		requestName = "s_rs_cancelstored";
		requestCode = 290;
		this.userId = userId;
		this.ringShowId = ringShowId;
	}

	@Override
	protected final JsonResultParser createJsonParser()
	{
		// The JSON path and the generic path get the same parser type, so the reply is read the
		// same way on either path.
		return new JsonResultParser();
	}

	@Override
	public final ResultParser createParser()
	{
		return new JsonResultParser();
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("userid", userId);
		protocolParams.addStringParam("rsid", ringShowId);
		ProtocolClient protoClient = new ProtocolClient();
		return protoClient.buildRequest(protocolParams, "qpm", null);
	}
}
