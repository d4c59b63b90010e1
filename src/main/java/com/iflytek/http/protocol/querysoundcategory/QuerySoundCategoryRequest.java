/*
 * Builds the paged "querysoundcategory" request, type 120. getPostContent packs the inherited page
 * id, page size and page number under "pgid", "pagesize" and "page". getRequestHandler pairs the
 * request name with a new QuerySoundCategoryParser to read the reply.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

/**
 * 查询音效分类列表（按页）
 */
public class QuerySoundCategoryRequest extends BasePageRequest {

	public QuerySoundCategoryRequest() {
		_requestName = "querysoundcategory";
		_requestTypeId = 120;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new QuerySoundCategoryParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("pgid", getPageId());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("page", getPage());
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
