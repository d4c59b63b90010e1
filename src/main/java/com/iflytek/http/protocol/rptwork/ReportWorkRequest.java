/*
 * Reports a work ("rptwork", type 304) by sending its id and the reason, and the reply is read
 * with a plain JsonResultParser.
 */
package com.iflytek.http.protocol.rptwork;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 举报一个作品: 作品 id 和举报理由, 请求编号 304
 */
public final class ReportWorkRequest extends ProtocolRequest {

	private final String workId;
	private final String reason;

	public ReportWorkRequest(String workId, String reason) {
		protocolName = "rptwork";
		mRequestTypeId = 304;
		this.workId = workId;
		this.reason = reason;
	}

	@Override
	public final RequestHandle createHandle() {
		// 只读状态字段
		return new ProtocolRequest2(protocolName, new JsonResultParser(), true);
	}

	@Override
	public final String buildRequest() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("workid", workId);
		pp.addStringParam("reason", reason);
		// Uses the static builder, so only workid and reason go into the body, with no paging or
		// charset.
		return ProtocolClient.buildRequest(pp);
	}
}
