/*
 * Asks for one page of the seek-ring square as code 190, "queryasklist". The request carries no
 * parameters other than paging, taken from the inherited page getters and packed under the
 * askparam tag. Replies are read by QueryAskRingListParser.
 */
package com.iflytek.http.protocol.askringres;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * 求铃广场：查询一页求铃列表（第一页不带页 id 和页码，翻页带上一页的页 id 和页码加一）。
 */
public final class QueryAskRingListRequest extends ProtocolRequest {

	public QueryAskRingListRequest() {
		protocolName = "queryasklist";
		requestCode = 190;
	}

	@Override
	public final String buildRequest() {
		// Left empty on purpose of the code shown: paging is passed separately to
		// buildRequestBody.
		ProtocolParams params = new ProtocolParams();
		// Blank paging values are sent as none; text that is not a number counts as 0.
		Integer page = StringUtils.isBlank(getPageIndex()) ? null : NumberParser.parseInt(getPageIndex(), 0);
		Integer pgsize = StringUtils.isBlank(getPageSize()) ? null : NumberParser.parseInt(getPageSize(), 0);
		// Worked case: page id "p1", index "3" and size "" become "p1", 3 and null; index "x"
		// would become 0.
		return ProtocolClient.buildRequestBody(params, "askparam", getPageId(), page, pgsize);
	}

	@Override
	public final RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new QueryAskRingListParser(), true);
	}
}
