/*
 * Requests a page of replies to one comment. getTag builds the URL from the comment id, page id
 * and page number, buildUrl returns that text, and createHandle reads the reply with
 * QueryReplyParser.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.utility.NumberParser;

/**
 * 查询一条评论的回复, 分页
 */
public final class QueryReplyRequest extends ProtocolRequest {

	/** 请求编号, 回复监听中以此区分 (加载更多时由调用者改写) */
	public int requestId = 198;

	private final String commentId;

	public QueryReplyRequest(String commentId) {
		protocolName = "queryreplay";
		this.commentId = commentId;
	}

	@Override
	public int getRequestTypeId() {
		// The type id comes from the mutable requestId, so a listener can tell a load with a
		// changed id apart from one with the default 198.
		return requestId;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(protocolName, new QueryReplyParser(), true);
	}

	/** The text of the request (its parameters and paging), which HttpRequestSender sends. */
	public String getTag() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("commentid", commentId);
		// A page text that is not a number is sent as page 0.
		return ProtocolClient.buildUrl(pp, "qcomparam", getPageId(),
				NumberParser.parseInt(getPage(), 0), null);
	}

	@Override
	public final String buildUrl() {
		return getTag();
	}
}
