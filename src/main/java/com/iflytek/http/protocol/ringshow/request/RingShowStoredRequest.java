/*
 * Stores a ring show for a user under code 289. userid and rsid go into an unpaged qpm request,
 * and a bare JsonResultParser reads the reply. It sends the same two keys as the cancel request
 * but uses its own request name and code.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResultParser;

public final class RingShowStoredRequest extends JsonProtocolRequest
{

	/**
	 * 用户ID
	 * */
	private String userId;

	/**
	 * 享炫id
	 * */
	private String ringShowId;// 说说ID

	/**
	 * @param userId
	 *            用户Id
	 * @param ringShowId
	 *            说说Id
	 * @Description: 构造方法
	 */
	public RingShowStoredRequest(String userId, String ringShowId)
	{
		super();
		requestName = "s_rs_stored";
		requestCode = 289;
		this.userId = userId;
		this.ringShowId = ringShowId;
	}

	@Override
	protected final JsonResultParser createJsonParser()
	{
		// The same parser type serves the JSON path and the generic path.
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
		// Built without paging and with a null charset.
		return protoClient.buildRequest(protocolParams, "qpm", null);
	}
}
