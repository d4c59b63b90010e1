/*
 * Request for the details of one dynamic, carrying its id, type and user id together with the
 * paging values kept by BasePageRequest. getPostContent packs all six as string parameters through
 * BusinessLogicalProtocol. getRequestHandler pairs the request name with QueryDymDetailParser to
 * read the reply.
 */
package com.iflytek.http.protocol.querydymdetail;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

public class QueryDymDetailRequest extends BasePageRequest {
	private String mDymId;
	private String mDymType;
	private String mUserId;
	public QueryDymDetailRequest(String dymId, String type, String userId){
		_requestTypeId = 148;
		_requestName = "querydymdetail";
		mDymId = dymId;
		mDymType = type;
		mUserId = userId;
	}
	@Override
	public BaseRequestHandler getRequestHandler() {		
		return new BaseRequestHandlerHelper(_requestName, new  QueryDymDetailParser());
	}
	@Override
	public String getPostContent() {		
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("id", mDymId);
		params.addStringParam("type", mDymType);
		params.addStringParam("userid", mUserId);
		// The paging values come from the inherited getters and are read at packing time, not when
		// the request is constructed.
		params.addStringParam("page", getPage());
		params.addStringParam("pgid", getPageId());
		params.addStringParam("pagesize", getPageSize());
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

}
