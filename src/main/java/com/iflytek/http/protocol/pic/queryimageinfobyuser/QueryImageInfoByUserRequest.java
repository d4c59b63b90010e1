/*
 * Builds a request named "queryadaptimageinfo" with type id 127 that carries a script id, a type
 * id and a caller. getPostContent packs these as three string parameters, and the response is
 * handed to a QueryImageInfoHandler.
 */
package com.iflytek.http.protocol.pic.queryimageinfobyuser;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.pic.queryimageinfo.QueryImageInfoHandler;

public class QueryImageInfoByUserRequest extends BaseRequest
{
	private String mScriptId;

	private String mTypeId;

	private String mCaller;

	public QueryImageInfoByUserRequest(String id, String typeId, String caller)
	{
		_requestName = "queryadaptimageinfo";
		_requestTypeId = 127;
		mScriptId = id;
		mTypeId = typeId;
		mCaller = caller;
	}

	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("id", mScriptId);
		params.addStringParam("typeid", mTypeId);
		params.addStringParam("caller", mCaller);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		// The request's own name is passed to the image-info handler, so that handler serves this
		// request as well.
		return new QueryImageInfoHandler(_requestName);
	}
}
