/*
 * Builds the post body for one page of friend dynamics. It writes the paging fields first, then,
 * when friends are given, their account type and their accounts joined by commas, and packs the
 * result with BusinessLogicalProtocol. Replies go through QueryFriendDynamicParser.
 */
package com.iflytek.http.protocol.queryfrienddynamic;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/**
 * 查询好友（手机、新浪、腾讯好友）的动态的一页："queryfrienddynamic"（命令名取自包名），类型 129，
 * 回 QueryFriendDynamicResult。带上好友的类型与账号；后面的页带上页的 pgid 与页号。
 * typeId 是回复与计时器的类型（调用方可改，如取负表示下拉刷新）。
 */
public class FriendDymListRequest extends BasePageRequest {

	/**
	 * Public and mutable; getRequestTypeId returns whatever value it holds at call time, 129 by
	 * default.
	 */
	public int typeId = 129;
	public String pageId;
	/**
	 * Starts at 0, so a request built without setting it sends page "0".
	 */
	public int pageIndex;
	private final WeiboFriends mFriends;

	public FriendDymListRequest(WeiboFriends fds) {
		_requestName = "queryfrienddynamic";
		mFriends = fds;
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
		params.addStringParam("pgid", pageId);
		params.addStringParam("page", String.valueOf(pageIndex));
		if (mFriends != null) {
			params.addStringParam("acctype", mFriends.getAccType());
			StringBuilder accounts = new StringBuilder();
			// Accounts are joined with no trailing comma: friends with accounts "a" and "b" give
			// "a,b".
			for (WeiboFriends.WeiboFriend fd : mFriends.getFriendsList()) {
				if (accounts.length() > 0) {
					accounts.append(',');
				}
				accounts.append(fd.getAccount());
			}
			params.addStringParam("accounts", accounts.toString());
		}
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
