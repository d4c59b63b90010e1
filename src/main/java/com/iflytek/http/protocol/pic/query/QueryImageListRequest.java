/*
 * Builds the request bodies for four image queries: a page of the image list, a refresh of that
 * list, a page of a caller's works, and a refresh of those works. The constructor is private, so
 * each request comes from a static factory. Each factory sets the interface name, an internal mode
 * code, the paging fields and a numeric request type id (123 to 126). getPostContent switches on
 * the mode code to choose which parameters to pack. getRequestHandler passes the same interface
 * name to a QueryImageListHandler.
 */
package com.iflytek.http.protocol.pic.query;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

public class QueryImageListRequest extends BasePageRequest
{
	/**
	 * Source-type values that callers pass as srcType; list requests send them unchanged as the
	 * srctype parameter.
	 */
	public static final String SRCTYPE_NEW = "0";
	public static final String SRCTYPE_CREATE = "1";
	public static final String SRCTYPE_HOT = "2";

	/**
	 * Interface names stored through setRequestName; getRequestHandler reads them back for the
	 * handler.
	 */
	private static final String REQNAME_REQUEST_LIST = "queryimagelist";
	private static final String REQNAME_REFRESH_LIST = "refreshimagelist";
	private static final String REQNAME_QUERY_WORK = "queryimagework";
	private static final String REQNAME_REFRESH_WORK = "refreshimagework";

	public static final String WORK_TYPE_MY = "1";
	public static final String WORK_TYPE_OTHER = "2";

	/**
	 * Internal mode codes that pick the parameter set in getPostContent; they are separate from
	 * the numeric ids 123 to 126.
	 */
	private static final int RT_QUERY_LIST = 1;
	private static final int RT_REFRESH_LIST = 2;
	private static final int RT_QUERY_MYWORK = 3;
	private static final int RT_REFRESH_MYWORK = 4;

	/**
	 * Set once in the constructor; a code outside 1 to 4 falls to the default branch, which packs
	 * no parameters.
	 */
	private int mReqType;
	/**
	 * Only the two list modes read mSrcType and mCategoryId; the work modes leave them null.
	 */
	private String mSrcType;
	private String mCategoryId;
	/**
	 * Only the two work modes read these three fields; the list modes leave them null.
	 */
	private String mCaller;
	private String mNickName;
	private String mType;

	/**
	 * The first page is page 0 with a null pgid, so getFirstImagePageRequest("2", c) sends page
	 * "0".
	 */
	public static final QueryImageListRequest getFirstImagePageRequest(String srcType, String categoryId)
	{
		return getImagePageRequest(srcType, categoryId, 0, null);
	}

	public static final QueryImageListRequest getImagePageRequest(String srcType, String categoryId, int page, String pgid)
	{
		QueryImageListRequest req = new QueryImageListRequest(REQNAME_REQUEST_LIST, RT_QUERY_LIST);
		// The page number is stored as a string, so page 3 is sent as "3".
		req.setPage(String.valueOf(page));
		req.setPageId(pgid);
		// The page size is set to null; getPostContent still adds pagesize, passing whatever
		// getPageSize returns.
		req.setPageSize(null);
		req.mSrcType = srcType;
		req.mCategoryId = categoryId;
		req.setRequestTypeId(123);
		return req;
	}

	/**
	 * Carries no page number, and its pgid comes first, unlike getImagePageRequest where pgid
	 * follows the page.
	 */
	public static final QueryImageListRequest getRefreshRequest(String pgid, String srcType, String categoryId)
	{
		QueryImageListRequest req = new QueryImageListRequest(REQNAME_REFRESH_LIST, RT_REFRESH_LIST);
		req.setPageId(pgid);
		req.setPageSize(null);
		req.mSrcType = srcType;
		req.mCategoryId = categoryId;
		req.setRequestTypeId(124);
		return req;
	}

	/**
	 * Delegates with page 0 and a null pgid; note that nickName and type are passed after them.
	 */
	public static final QueryImageListRequest getFirstWorkPageRequest(String caller, String nickName, String type)
	{
		return getWorkPageRequest(caller, 0, null, nickName, type);
	}

	/**
	 * The parameter order is caller, page, pgid, nickname, type, which differs from
	 * getRefreshWorkRequest where pgid is last.
	 */
	public static final QueryImageListRequest getWorkPageRequest(String caller, int page, String pgid, String nickname, String type)
	{
		QueryImageListRequest req = new QueryImageListRequest(REQNAME_QUERY_WORK, RT_QUERY_MYWORK);
		req.setPage(String.valueOf(page));
		req.setPageId(pgid);
		req.setPageSize(null);
		req.mCaller = caller;
		req.mNickName = nickname;
		req.mType = type;
		req.setRequestTypeId(125);
		return req;
	}

	public static final QueryImageListRequest getRefreshWorkRequest(String caller, String nickName, String type, String pgid)
	{
		QueryImageListRequest req = new QueryImageListRequest(REQNAME_REFRESH_WORK, RT_REFRESH_MYWORK);
		req.setPageId(pgid);
		req.setPageSize(null);
		req.mCaller = caller;
		req.mNickName = nickName;
		req.mType = type;
		req.setRequestTypeId(126);
		return req;
	}

	/**
	 * Because this is private, the factories are the only way to set the interface name and mode
	 * together.
	 */
	private QueryImageListRequest(String reqName, int reqType)
	{
		setRequestName(reqName);
		this.mReqType = reqType;
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		// The handler gets the same interface name this request was built with.
		return new QueryImageListHandler(getRequestName());
	}

	@Override
	public String getPostContent()
	{

		ProtocolParams pp = new ProtocolParams();

		switch (this.mReqType)
		{
			// List query: srctype, categoryid, pgid, pagesize and page; the refresh case below
			// sends the same fields without page.
			case RT_QUERY_LIST:
			{
				pp.addStringParam("srctype", this.mSrcType);
				pp.addStringParam("categoryid", this.mCategoryId);
				pp.addStringParam("pgid", getPageId());
				pp.addStringParam("pagesize", getPageSize());
				pp.addStringParam("page", getPage());
				break;
			}
			case RT_REFRESH_LIST:
			{
				pp.addStringParam("srctype", this.mSrcType);
				pp.addStringParam("categoryid", this.mCategoryId);
				pp.addStringParam("pgid", getPageId());
				pp.addStringParam("pagesize", getPageSize());
				break;
			}
			// Work modes send caller, nickname and typeid in place of srctype and categoryid, and
			// the refresh again omits page.
			case RT_QUERY_MYWORK:
			{
				pp.addStringParam("caller", this.mCaller);
				pp.addStringParam("nickname", this.mNickName);
				pp.addStringParam("typeid", this.mType);
				pp.addStringParam("pgid", getPageId());
				pp.addStringParam("pagesize", getPageSize());
				pp.addStringParam("page", getPage());
				break;
			}
			case RT_REFRESH_MYWORK:
			{
				pp.addStringParam("caller", this.mCaller);
				pp.addStringParam("nickname", this.mNickName);
				pp.addStringParam("typeid", this.mType);
				pp.addStringParam("pgid", getPageId());
				pp.addStringParam("pagesize", getPageSize());
				break;
			}
			default:
				break;
		}

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// The collected parameters go in as the first argument, with a fresh empty ProtocolParams
		// as the second; the packed string is the POST body.
		String protocolHeader = mProtocol.packRequest(pp, new ProtocolParams());
		return protocolHeader;
	}
}
