/*
 * Builds the POST body of the random (verification) code request from the public fields, which
 * must be set before getPostContent runs. caller, type and operation go out under the keys caller,
 * use and cmd, packed by BusinessLogicalProtocol. RandomCodeRequestHandler handles the reply.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 随机码（短信验证码）请求：给 caller 发一条验证码，type 为用途（如 "login"），operation 为操作（如 "getsm"）。
 */
public class RandomCodeParams extends BaseRequest
{
	/** 手机号 */
	public String caller;

	/** 验证码用途 */
	public String type;

	/** 操作 */
	public String operation;

	public RandomCodeParams()
	{
		_requestName = "randomcode";
		_requestTypeId = RequestTypeId.QUERY_RANDOMCODE_REQUEST_ID;
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", caller);
		// The field type is sent under the key "use" and operation under the key "cmd".
		params.addStringParam("use", type);
		params.addStringParam("cmd", operation);
		BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
		return protocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new RandomCodeRequestHandler();
	}
}
