/*
 * Builds a paged query for newly released rings and reads the XML reply with
 * QueryRingResListParser into a ring list. The constructor fixes the request name and type id and
 * starts at page 0. getPostContent packs the page id, page size and page number. getCacheId keys a
 * cache entry by name and page.
 */
package com.iflytek.http.protocol.querynewring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListParser;

/**
 * 查询新鲜出炉的铃声（按页），回复为铃声列表（QueryRingResListResult）
 */
public class NewRingRequest extends BasePageRequest {

	public static final int REQUEST_TYPE = 160;

	public int mRequestType = REQUEST_TYPE;

	public NewRingRequest() {
		_requestName = "querynewring";
		_requestTypeId = REQUEST_TYPE;
		setPage(0);
	}

	public void setPageIndex(int pageIndex) {
		setPage(pageIndex);
	}

	/**
	 * 缓存id：页码
	 */
	public String getCacheId() {
		// For page 2 the id is "querynewring_2"; the page is the only part that varies, since
		// getPostContent sends no other filter.
		return _requestName + "_" + getPage();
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
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
