/*
 * Builds a paged request (type id 149) that lists a user's color ring works of a given type. The
 * post content packs the page number, page id and page size from the paging base class together
 * with the user id and type. The generic handler helper parses the reply using the user-activity
 * parser.
 */
package com.iflytek.http.protocol.querycolorringlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryColorRingWorkRequest extends BasePageRequest {
	private String mUserId;
	private String mType;

	public QueryColorRingWorkRequest(String userId, String type) {
		mUserId = userId;
		mType = type;
		_requestTypeId = 149;
		_requestName = "querycolorringlist";
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		// The reply is parsed with QueryUserActivityParser, so the result has that parser's result
		// type.
		return new BaseRequestHandlerHelper(_requestName, new QueryUserActivityParser());
	}
	
	@Override
	public String getPostContent() {
		ProtocolParams protocolParams;
		protocolParams = new ProtocolParams();

		protocolParams.addStringParam("page", getPage());
		protocolParams.addStringParam("pgid", getPageId());
		protocolParams.addStringParam("pagesize", getPageSize());
		
		protocolParams.addStringParam("userid", mUserId);
		protocolParams.addStringParam("type", mType);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(protocolParams);
	}

}
