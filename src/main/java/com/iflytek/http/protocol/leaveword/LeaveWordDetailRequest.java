/*
 * Requests one leave word with a page of its replies. buildUrl puts the word id and the base
 * request's page id and index into the URL, and createHandle reads the reply with
 * LeaveWordParsers.DetailParser into a Q_leaveword_detail_Result.
 */
package com.iflytek.http.protocol.leaveword;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 查询一条留言及其回复, 回复分页 (Q_leaveword_detail_Result, 请求编号 299;
 * 加载更多时由调用者改写 requestType)
 */
public final class LeaveWordDetailRequest extends ProtocolRequest {

	private final String wordId;

	public LeaveWordDetailRequest(String wordId) {
		protocolName = "q_leaveword_detail";
		requestType = 299;
		this.wordId = wordId;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(protocolName, new LeaveWordParsers.DetailParser(), true);
	}

	@Override
	public final String buildUrl() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("wordid", wordId);
		// The last argument is null, so no page size goes with the URL.
		return ProtocolClient.buildUrl(pp, ProtocolClient.DEFAULT_TAG, getPageId(), getPageIndex(), null);
	}
}
