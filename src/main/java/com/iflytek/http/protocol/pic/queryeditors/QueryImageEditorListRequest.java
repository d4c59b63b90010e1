/*
 * Requests the paged editor list for the item given by id, with request type 132. The response
 * goes through the generic handler helper with a QueryImageEditorListParser.
 */
package com.iflytek.http.protocol.pic.queryeditors;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

public class QueryImageEditorListRequest extends BasePageRequest
{
	private String mId;

	public QueryImageEditorListRequest(String id)
	{
		this.mId = id;
		// The name and type id are written straight into the inherited fields; the paging fields
		// keep their BasePageRequest values until a caller sets them.
		this._requestName = "queryimageeditorlist";
		this._requestTypeId = 132;
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new BaseRequestHandlerHelper(this._requestName, new QueryImageEditorListParser());
	}

	@Override
	public String getPostContent()
	{
		// Sends id, pgid, pagesize and page, then packs them with an empty second ProtocolParams.
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("id", this.mId);
		pp.addStringParam("pgid", getPageId());
		pp.addStringParam("pagesize", getPageSize());
		pp.addStringParam("page", getPage());
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		String protocolHeader = mProtocol.packRequest(pp, new ProtocolParams());
		return protocolHeader;
	}
}
