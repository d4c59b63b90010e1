/*
 * Builds the paged user activity query, sending user id, type and paging fields, and returns a
 * handler that parses the answer with QueryUserActivityParser.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

/**
 * 查询用户动态接口
 * 
 * 
 */
public class QueryUserActivityRequest extends BasePageRequest {

	/**
	 * Both fields are sent as given, including null.
	 */
	private String mUserId;

	private String mType;

	/**
	 * @param userId
	 *            用户id
	 * @param type
	 *            消息类型
	 */
	public QueryUserActivityRequest(String userId, String type) {
		mUserId = userId;
		mType = type;

		// 139 is this interface's type id; the name is also passed to the handler.
		_requestTypeId = 139;
		_requestName = "queryuseractivity";
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// New parser per handler call.
		return new BaseRequestHandlerHelper(_requestName, new QueryUserActivityParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("type", mType);
		params.addStringParam("page", getPage());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("pgid", getPageId());
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Uses the single-argument pack, unlike requests that also take a context and config.
		return mProtocol.packRequest(params);
	}

}
