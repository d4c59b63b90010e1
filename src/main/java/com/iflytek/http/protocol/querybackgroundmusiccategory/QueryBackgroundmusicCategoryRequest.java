package com.iflytek.http.protocol.querybackgroundmusiccategory;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 查询背景音乐分类（每类带它的背景音乐），回复为 QueryBackgroundmusicCategoryResult。
 * The command name is the package's (it shows nowhere else in the tree).
 */
public class QueryBackgroundmusicCategoryRequest extends BaseRequest {

	public QueryBackgroundmusicCategoryRequest() {
		_requestName = "querybackgroundmusiccategory";
		_requestTypeId = RequestTypeId.QUERY_BGMUSIC_LIST_RING;
	}

	/** The id the request's listener and wait dialog know it by. */
	public int getTaskId() {
		return getRequestTypeId();
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		return new BusinessLogicalProtocol().packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new QueryBackgroundmusicCategoryParser());
	}
}
