/*
 * Builds request type 174, "q_homeres". The post body holds only the page id and the page, as
 * "pgid" and "page", packed by BusinessLogicalProtocol. QueryHomeResParser reads the reply.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

/**
 * 查询首页资源（单曲、套装、专辑、活动、求铃声）的一页："q_homeres"，回 QueryHomeResResult。
 * 第一页不带页 id 与页号；后面的页带上页的 pgid 与下一页的页号。
 */
public class QueryHomeResRequest extends BasePageRequest {

	public QueryHomeResRequest() {
		_requestName = "q_homeres";
		mRequestTypeId = 174;
	}

	/**
	 * Delegates to setPage, so the value sent as "page" is whatever getPage returns afterwards.
	 */
	public void setPageIndex(int pageIndex) {
		setPage(pageIndex);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new QueryHomeResParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("pgid", getPageId());
		params.addStringParam("page", getPage());
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
