/*
 * Request for a page of friends' dynamics, built by three static factories that set the request
 * name, type id, page fields and the WeiboFriends to send. getPostContent packs the request object
 * itself through BusinessLogicalProtocol. getRequestHandler pairs the chosen name with
 * QueryDymListParser.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

public class QueryDymListRequest extends BasePageRequest {
	private WeiboFriends mWeiboFriends;
	public WeiboFriends getWeiboFriends(){
		return mWeiboFriends;
	}
	
	public void setWeiboFriends(WeiboFriends fs){
		mWeiboFriends = fs;
	}
	
	static final public int DEFAULT_PAGE_SIZE = 30;
	static final public String REQUEST_NAME_QUERY_DYMLIST="querydymlist";
	static final public String REQUEST_NAME_REFRESH_DYMLIST="refreshdymlist";
	// 返回第一页
	public static QueryDymListRequest getQueryRequest(WeiboFriends fs){
		QueryDymListRequest request = new QueryDymListRequest();
		request._requestName = REQUEST_NAME_QUERY_DYMLIST;
		request._requestTypeId = 136;
		// The first page is index 0, and this factory sets no page id.
		request.mPage = String.valueOf(0);
		request.mPageSize = String.valueOf(DEFAULT_PAGE_SIZE);
		request.setWeiboFriends(fs);
		return request;
	}
	
	// 返回第N页，第N > 1。 page number从0开始
	public static QueryDymListRequest getMoreRequest(String pageId, int page, WeiboFriends fs){
		QueryDymListRequest request = new QueryDymListRequest();
		request._requestName = REQUEST_NAME_QUERY_DYMLIST;
		request._requestTypeId = 136;
		// The page id from an earlier reply is sent with the page index; for example, page 1 asks
		// for the second block of 30.
		request.mPageId = pageId;
		request.mPage = String.valueOf(page);
		request.mPageSize = String.valueOf(DEFAULT_PAGE_SIZE);
		request.setWeiboFriends(fs);
		return request;
	}

	public static QueryDymListRequest getRefreshRequest(String pageId, WeiboFriends fs){
		QueryDymListRequest request = new QueryDymListRequest();
		// Refresh uses its own name and type id, 137, and sets only the page id and size, leaving
		// the page index unset.
		request._requestName = REQUEST_NAME_REFRESH_DYMLIST;
		request._requestTypeId = 137;
		request.mPageId = pageId;
		request.mPageSize = String.valueOf(DEFAULT_PAGE_SIZE);
		request.setWeiboFriends(fs);
		return request;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(this._requestName, new QueryDymListParser());
	}

	@Override
	public String getPostContent() {
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// The whole request is handed to packRequest rather than a parameter list, so every field
		// it reads comes from this object.
		return mProtocol.packRequest(this);
	}

}
