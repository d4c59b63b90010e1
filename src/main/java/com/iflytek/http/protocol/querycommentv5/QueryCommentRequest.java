/*
 * Describes the paged comment query of one work. The type id comes from the public requestId, and
 * the handle parses replies with CommentV5Parser. buildUrl puts the work number, page id and page
 * into the request address.
 */
package com.iflytek.http.protocol.querycommentv5;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.utility.NumberParser;

/**
 * 查询作品的评论, 分页 (返回 QueryCommentV5Result). 请求编号放在 requestId 中,
 * 调用者可改写它以区分首页与更多
 */
public final class QueryCommentRequest extends ProtocolRequest {

	public int requestId = 182;

	private final String workNo;

	public QueryCommentRequest(String workNo) {
		protocolName = "querycommentv5";
		this.workNo = workNo;
	}

	@Override
	public int getRequestTypeId() {
		return requestId;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(protocolName, new CommentV5Parser(), true);
	}

	@Override
	public final String buildUrl() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("workno", workNo);
		// The page is held as a string and turned into an int here, with 0 as the fallback.
		return ProtocolClient.buildUrl(pp, "qcomparam", getPageId(),
				NumberParser.parseInt(getPage(), 0), null);
	}
}
