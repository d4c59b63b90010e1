/*
 * Builds the paged "querylikelist" request for a user and a type. It packs the user, type and
 * paging fields into a protocol body and parses the response with the user-activity parser.
 */
package com.iflytek.http.protocol.querylikelist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryLikeListRequest extends BasePageRequest {
	private String mUserId;

	private String mType;

	public QueryLikeListRequest(String userid, String type) {
		mUserId = userid;
		mType = type;
		// The request type id is 142, and the request name selects the handler endpoint.
		_requestTypeId = 142;
		_requestName = "querylikelist";
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// The response is parsed with QueryUserActivityParser, so the result has the same shape as
		// a user-activity query.
		return new BaseRequestHandlerHelper(_requestName,
				new QueryUserActivityParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("type", mType);
		// page, pagesize and pgid come from BasePageRequest, so set the paging state before
		// calling getPostContent.
		params.addStringParam("page", getPage());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("pgid", getPageId());

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}
}
