/*
 * Builds request type 193, "queryexcwork", for one page of an exclusive page's works. Each
 * buildParams call sends the exclusive number with the page id and index that PageRequest holds at
 * that moment. ExcWorkRingListParser reads the reply.
 */
package com.iflytek.http.protocol.queryexcwork;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.PageRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 查询专属专题的作品, 分页 (请求编号 193; 加载更多时由调用者改写)
 */
public final class QueryExcWorkRequest extends PageRequest {

	private final String excNo;

	public QueryExcWorkRequest(String excNo) {
		protocolName = "queryexcwork";
		mRequestTypeId = 193;
		this.excNo = excNo;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(protocolName, new ExcWorkRingListParser(), true);
	}

	@Override
	protected final ProtocolParams buildParams() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("excno", excNo);
		pp.addStringParam("pgid", getPageId());
		pp.addStringParam("page", getPageIndex());
		return pp;
	}
}
