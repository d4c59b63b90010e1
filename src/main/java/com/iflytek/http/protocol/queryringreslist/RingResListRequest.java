/*
 * Variant of the ring-list query that also filters by ring type. The ring type is fixed in the
 * constructor, while the category id and query type are public fields set afterwards.
 * getPostContent adds all three to the paging parameters. The reply is read by
 * QueryRingResListParser, as for QueryRingResListRequest.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

/**
 * 按铃声类型（0：VIP；1：免费）查询某个分类下的铃声列表（按页），回复同 QueryRingResListRequest
 */
public class RingResListRequest extends BasePageRequest {

	public static final int REQUEST_TYPE = 120;

	public int mRequestType = REQUEST_TYPE;
	public String mCategoryId;
	public String mQueryType;
	private String mRingType;

	public RingResListRequest(String ringType) {
		_requestName = "queryringreslist";
		_requestTypeId = REQUEST_TYPE;
		mRingType = ringType;
		setPage(0);
	}

	public void setPageIndex(int pageIndex) {
		setPage(pageIndex);
	}

	/**
	 * 缓存id：分类、铃声类型和页码
	 */
	public String getCacheId() {
		// Category 12, ring type 1 and page 0 give "queryringreslist_12_1_0"; the query type is
		// left out, so two requests that differ only in it share one key.
		return _requestName + "_" + mCategoryId + "_" + mRingType + "_" + getPage();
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
		params.addStringParam("type", mQueryType);
		params.addStringParam("ringtype", mRingType);
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
