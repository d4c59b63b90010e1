/*
 * Builds the paged request for the feed of the people a user follows. The constructor fixes the
 * command name and the user, and getPostContent packs userid, pgid and page through
 * BusinessLogicalProtocol. getRequestHandler pairs the command with a QueryFriendDynamicParser for
 * the reply. The caller sets pageId and pageIndex before each send.
 */
package com.iflytek.http.protocol.queryenjoydymlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicParser;

/**
 * 查询用户喜欢的人的动态的一页："queryenjoydymlist"（命令名取自包名），类型 203，
 * 回 QueryFriendDynamicResult。后面的页带上页的 pgid 与页号。
 * typeId 是回复与计时器的类型（调用方可改，如取负表示下拉刷新）。
 */
public class QueryEnjoyUserDymListRequest extends BasePageRequest {

	public int typeId = 203;
	public String pageId;
	public int pageIndex;
	private final String mUserId;

	public QueryEnjoyUserDymListRequest(String userId) {
		_requestName = "queryenjoydymlist";
		mUserId = userId;
	}

	@Override
	public int getRequestTypeId() {
		return typeId;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new QueryFriendDynamicParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("pgid", pageId);
		// pageIndex is sent as decimal text and is 0 unless the caller sets it; for example, 2
		// becomes "2".
		params.addStringParam("page", String.valueOf(pageIndex));
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
