/*
 * Builds the request that deletes one leave word or reply. Both ids are fixed at construction, and
 * buildRequest sends them as "wordid" and "wordtype".
 */
package com.iflytek.http.protocol.leaveword;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 删除一条留言 (wordtype "1") 或一条回复 (wordtype "2"), 请求编号 298
 */
public final class DeleteLeaveWordRequest extends ProtocolRequest {

	private final String wordId;
	private final String wordType;

	public DeleteLeaveWordRequest(String wordId, String wordType) {
		protocolName = "d_leaveword";
		mRequestTypeId = 298;
		this.wordId = wordId;
		this.wordType = wordType;
	}

	@Override
	public final RequestHandle createHandle() {
		// 只读状态字段
		return new ProtocolRequest2(protocolName, new JsonResultParser(), true);
	}

	@Override
	public final String buildRequest() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("wordid", wordId);
		// wordType is passed through as given; nothing here checks it against "1" or "2".
		pp.addStringParam("wordtype", wordType);
		return ProtocolClient.buildRequest(pp);
	}
}
