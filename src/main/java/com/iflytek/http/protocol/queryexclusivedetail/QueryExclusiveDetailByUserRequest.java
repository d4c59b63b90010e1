/*
 * Builds request type 175, "queryexclusivedetailbyuser", whose only parameter is the user id sent
 * as "userid". The reply goes through QueryExclusiveDetailParser, the same parser the
 * exclusive-number request uses, so both requests yield a QueryExclusiveDetailResult.
 */
package com.iflytek.http.protocol.queryexclusivedetail;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 根据歌手的用户编号获取其专属详情 (请求编号 175, 与按专题编号查询的回复相同)
 */
public final class QueryExclusiveDetailByUserRequest extends ProtocolRequest {

	private final String userId;

	public QueryExclusiveDetailByUserRequest(String userId) {
		protocolName = "queryexclusivedetailbyuser";
		mRequestTypeId = 175;
		this.userId = userId;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(protocolName, new QueryExclusiveDetailParser(), true);
	}

	@Override
	protected final ProtocolParams buildParams() {
		ProtocolParams pp = new ProtocolParams();
		// userId is passed on as given; no blank check is made here.
		pp.addStringParam("userid", userId);
		return pp;
	}
}
