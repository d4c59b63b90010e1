/*
 * Builds the paged ring-list query for one category. setCategoryId and setType fill the filter,
 * getPostContent packs the paging fields with id and type, and replies are read by
 * QueryRingResListParser.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

/**
 * 查询某个分类下的铃声列表（按页）：categoryId 为分类id，type 为列表类型
 */
public class QueryRingResListRequest extends BasePageRequest {

	private String mCategoryId;
	private String mType;

	public QueryRingResListRequest() {
		_requestName = "queryringreslist";
		// Type id 105 tells this apart from RingResListRequest, which shares the request name
		// "queryringreslist" but uses 120.
		_requestTypeId = 105;
	}

	public void setCategoryId(String categoryId) {
		mCategoryId = categoryId;
	}

	public void setType(String type) {
		mType = type;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new QueryRingResListParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("pgid", getPageId());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("page", getPage());
		params.addStringParam("id", mCategoryId);
		params.addStringParam("type", mType);
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
