/*
 * Builds the V2 script and work list requests through static factories; the constructor is
 * private. Each factory sets a request type, a request name and a numeric type id that belong
 * together. getPostContent uses the request type to choose which fields go into the body.
 * getRequestHandler passes the request name to QueryScriptListHandlerV2, which resolves the
 * address from it. Callers start with a query or my-work factory and page onward with the matching
 * "more" factory, passing back the page id.
 */
package com.iflytek.http.protocol.scriptlistv2;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.utility.IFlytekLog;

public class QueryScriptListRequestV2 extends BasePageRequest {

	/**
	 * Used by every overload that takes no pagesize argument.
	 */
	public static final int DEFAULT_PAGE_SIZE = 30;
	
	/**
	 * srctype values sent as strings in list and refresh bodies.
	 */
	public static final String SRC_NEW = "0";
	public static final String SRC_ORIGINAL = "1";
	public static final String SRC_HOT = "2";

	/**
	 * Interface names resolved by the URL builder through QueryScriptListHandlerV2; each is set
	 * together with its type id in the factories.
	 */
	public static final String REQ_NAME_QUERY_LIST = "queryscriptlistv2";
	public static final String REQ_NAME_QUERY_WORK = "queryworkv2";
	public static final String REQ_NAME_REFRESH_LIST = "refreshscriptlistv2";
	public static final String REQ_NAME_REFRESH_WORK = "refreshworkv2";

	/**
	 * Internal selector for getPostContent; it is never sent to the server.
	 */
	private static final int REQUEST_TYPE_SCRIPT_LIST = 1;
	private static final int REQUEST_TYPE_REFRESH = 2;
	private static final int REQUEST_TYPE_MYWORK = 3;
	private static final int REQUEST_TYPE_MYWORK_REFRESH = 4;

	/**
	 * Defaults to the list query, but every factory sets it explicitly.
	 */
	private int mReqType = REQUEST_TYPE_SCRIPT_LIST;

	private String mSrcType;
	private String mCategoryId;
	private String mCaller;

	/**
	 * Sent as the int typeid in the two my-work bodies.
	 */
	public static final int WORK_TYPE_MYWORK = 1; // 自己的作品
	public static final int WORK_TYPE_OTHERWORK = 2; // 他人的作品
	private int mWorkType = WORK_TYPE_MYWORK;

	private String mNickName;

	/**
	 * Private so that requests are only built by the factories, which keep type, name and type id
	 * consistent.
	 */
	private QueryScriptListRequestV2(){}

	/**
	 * 请求获取列表第一页数据，每页DEFAULT_PAGE_SIZE条
	 * @param srcType 取值：SRC_NEW、SRC_ORIGINAL、SRC_HOT
	 * @param categoryId 分类ID
	 */
	public static QueryScriptListRequestV2 getQueryRequest(String srcType, String categoryId){
		// For example, getQueryRequest("2", "c") asks for page "0" with page size "30".
		return getQueryRequest(DEFAULT_PAGE_SIZE, srcType, categoryId);
	}

	/**
	 * 请求获取列表第一页数据
	 * @param pagesize 每页条数
	 * @param srcType 取值：SRC_NEW、SRC_ORIGINAL、SRC_HOT
	 * @param categoryId 分类ID
	 */
	public static QueryScriptListRequestV2 getQueryRequest(int pagesize, String srcType, String categoryId){
		QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
		request.setPageSize(String.valueOf(pagesize));
		// The first list page is "0", and no page id is set for it.
		request.setPage("0");
		request.setSrcType(srcType);
		request.setCategoryId(categoryId);
		request.setRequestType(REQUEST_TYPE_SCRIPT_LIST);

		request.setRequestName(REQ_NAME_QUERY_LIST);
		request.setRequestTypeId(112);
		return request;
	}

	/**
	 * Same as the full overload with the page size set to DEFAULT_PAGE_SIZE.
	 */
	public static QueryScriptListRequestV2 getMoreRequest(String pageId, int page, String srcType, String categoryId){
		return getMoreRequest(pageId, DEFAULT_PAGE_SIZE, page, srcType, categoryId);
	}
	/**
	 * 对应getQueryRequest的更多数据
	 * @param pageId 分页ID
	 * @param page 请求的页码
	 */
	public static QueryScriptListRequestV2 getMoreRequest(String pageId, int pagesize, int page, String srcType, String categoryId){
		QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
		request.setPageId(pageId);
		request.setPageSize(String.valueOf(pagesize));
		request.setPage(String.valueOf(page));
		request.setSrcType(srcType);
		request.setCategoryId(categoryId);
		request.setRequestType(REQUEST_TYPE_SCRIPT_LIST);

		request.setRequestName(REQ_NAME_QUERY_LIST);
		request.setRequestTypeId(112);
		
		// Page 0 still builds a request; it is only logged, since page 0 belongs to
		// getQueryRequest.
		if(page == 0){
			IFlytekLog.e("ringdev", "您请求的是第0分页，可能存在错误");
		}
		
		return request;
	}

	/**
	 * Sets no page, and getPostContent sends no page field for the refresh type either.
	 */
	public static QueryScriptListRequestV2 getRefreshRequest(String pageId, int pagesize, String srcType, String categoryId){
		QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
		request.setPageId(pageId);
		request.setPageSize(String.valueOf(pagesize));
		request.setSrcType(srcType);
		request.setCategoryId(categoryId);
		request.setRequestType(REQUEST_TYPE_REFRESH);

		request.setRequestName(REQ_NAME_REFRESH_LIST);
		request.setRequestTypeId(113);
		return request;
	}

	/**
	 * Passes a null page id, so the first my-work page carries no pgid value.
	 */
	public static QueryScriptListRequestV2 getMyWorkRequest(String caller, String nickname, int workType){
		return getMyWorkRequest(caller, nickname, null, DEFAULT_PAGE_SIZE, workType);
	}

	/**
	 * 查询作品，workType区分自己或他人的作品
	 */
	public static QueryScriptListRequestV2 getMyWorkRequest(String caller, String nickname, String pageid, int pagesize, int workType){
		// No page is set here, although the my-work body includes the page field.
		QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
		request.setCaller(caller);
		request.setNickName(nickname);
		request.setPageId(pageid);
		request.setPageSize(String.valueOf(pagesize));
		request.setWorkType(workType);
		request.setRequestType(REQUEST_TYPE_MYWORK);
		request.setRequestName(REQ_NAME_QUERY_WORK);
		request.setRequestTypeId(114);
		return request;
	}

	/**
	 * Defaults the page size to DEFAULT_PAGE_SIZE.
	 */
	public static QueryScriptListRequestV2 getMyWorkMoreRequest(String caller, String nickname, String pageid, int page, int workType){
		return getMyWorkMoreRequest(caller, nickname, pageid, DEFAULT_PAGE_SIZE, page, workType);
	}

	/**
	 * Shares the request type, name and type id 114 with getMyWorkRequest; only the page and page
	 * id differ.
	 */
	public static QueryScriptListRequestV2 getMyWorkMoreRequest(String caller, String nickname, String pageid, int pagesize, int page, int workType){
		QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
		request.setCaller(caller);
		request.setNickName(nickname);
		request.setPageId(pageid);
		request.setPageSize(String.valueOf(pagesize));
		request.setPage(String.valueOf(page));
		request.setWorkType(workType);
		request.setRequestType(REQUEST_TYPE_MYWORK);
		request.setRequestName(REQ_NAME_QUERY_WORK);
		request.setRequestTypeId(114);
		return request;
	}

	/**
	 * Defaults the page size to DEFAULT_PAGE_SIZE.
	 */
	public static QueryScriptListRequestV2 getRefreshMyWorkRequest(String caller, String nickName, String pageid, int workType){
		return getRefreshMyWorkRequest(caller, nickName, pageid, DEFAULT_PAGE_SIZE, workType);
	}

	/**
	 * Uses the refresh type, so the body leaves out the page field.
	 */
	public static QueryScriptListRequestV2 getRefreshMyWorkRequest(String caller, String nickName, String pageid, int pagesize, int workType){
		QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
		request.setCaller(caller);
		request.setNickName(nickName);
		request.setPageId(pageid);
		request.setPageSize(String.valueOf(pagesize));
		request.setWorkType(workType);
		request.setRequestType(REQUEST_TYPE_MYWORK_REFRESH);
		request.setRequestName(REQ_NAME_REFRESH_WORK);
		request.setRequestTypeId(115);
		return request;
	}

	private void setRequestType(int type){
		mReqType = type;
	}

	public void setSrcType(String srcType){
		mSrcType = srcType;
	}
	
	public String getSrcType(){
		return mSrcType;
	}

	public void setCategoryId(String catId){
		mCategoryId = catId;
	}
	
	public String getCategoryId(){
		return mCategoryId;
	}
	
	/**
	 * Keeps the caller in this class's own field, which getCaller and getPostContent read.
	 */
	@Override
    public void setCaller(String caller) {
		mCaller = caller;
	}
	
	public String getCaller(){
		return mCaller;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public void setWorkType(int type){
		mWorkType = type;
	}

	public int getWorkType(){
		return mWorkType;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// With no matching type no fields are added, but the factories only set the four listed
		// types.
		switch(mReqType){
		case REQUEST_TYPE_SCRIPT_LIST:
			params.addStringParam("srctype", getSrcType());
			params.addStringParam("categoryid", getCategoryId());
			params.addStringParam("pgid", getPageId());
			params.addStringParam("pagesize", getPageSize());
			params.addStringParam("page", getPage());
			break;
		case REQUEST_TYPE_REFRESH:
			params.addStringParam("srctype", getSrcType());
			params.addStringParam("categoryid", getCategoryId());
			params.addStringParam("pgid", getPageId());
			params.addStringParam("pagesize", getPageSize());
			break;
		case REQUEST_TYPE_MYWORK:
			params.addStringParam("caller", getCaller());
			params.addStringParam("nickname", getNickName());
			params.addStringParam("pgid", getPageId());
			params.addStringParam("pagesize", getPageSize());
			params.addStringParam("page", getPage());
			// typeid goes in as an int, unlike the string fields around it.
			params.addIntParam("typeid", mWorkType);
			break;
		case REQUEST_TYPE_MYWORK_REFRESH:
			params.addStringParam("caller", getCaller());
			params.addStringParam("nickname", getNickName());
			params.addStringParam("pgid", getPageId());
			params.addStringParam("pagesize", getPageSize());
			params.addIntParam("typeid", mWorkType);
			break;
		}

		// The second ProtocolParams is empty; all request fields go in the first.
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		String content = mProtocol.packRequest(params, new ProtocolParams());
		return content;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// The handler's URL comes from the request name, so a factory that sets the wrong name
		// would also call the wrong endpoint.
		return new QueryScriptListHandlerV2(getRequestName());
	}
}
