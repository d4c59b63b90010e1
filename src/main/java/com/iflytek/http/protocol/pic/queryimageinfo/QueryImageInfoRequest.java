/*
 * Requests the details of one script, given by its id and type id, with request type 127. Its
 * handler is a QueryImageInfoHandler that carries the same interface name.
 */
package com.iflytek.http.protocol.pic.queryimageinfo;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

public class QueryImageInfoRequest extends BaseRequest
{
	private String mScriptId;
	private String mTypeId;

	public QueryImageInfoRequest(String scriptId, String typeId)
	{
		this._requestName = "queryimageinfo";

		this._requestTypeId = 127;

		// Both values are stored as given; getPostContent sends them as id and typeid.
		this.mScriptId = scriptId;
		this.mTypeId = typeId;
	}

	public String getPostContent()
	{
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("id", this.mScriptId);
		pp.addStringParam("typeid", this.mTypeId);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Uses the one-argument packRequest, whereas the list requests pass an extra empty
		// ProtocolParams.
		String protocolHeader = mProtocol.packRequest(pp);
		return protocolHeader;
	}

	public BaseRequestHandler getRequestHandler()
	{
		return new QueryImageInfoHandler(this._requestName);
	}

}
