/*
 * Builds the "queryanswer" request for one ask number, adds paging taken from the inherited page
 * size and index, and hands replies to QueryAnswersParser.
 */
package com.iflytek.http.protocol.seekringdetail;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * 查找答彩通用请求类
 */
public final class QueryAnswersRequest extends ProtocolRequest {

	private String askNo;

	public QueryAnswersRequest(String askNo) {
		this.askNo = askNo;
		protocolName = "queryanswer";
		requestCode = 192;
	}

	@Override
	public final String buildRequest() {
		ProtocolClient client = new ProtocolClient();
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("askno", askNo);
		// pgsize stays null when no page size is set, so the client receives null rather than 0. A
		// size of "20" is passed as 20.
		Integer pgsize = null;
		if (!StringUtils.isBlank(getPageSize())) {
			pgsize = NumberParser.parseInt(getPageSize(), 0);
		}
		// A blank page index falls back to 0, while "3" gives 3.
		int pgId = 0;
		if (!StringUtils.isBlank(getPageIndex())) {
			pgId = NumberParser.parseInt(getPageIndex(), 0);
		}
		// The parameters are grouped under "askparam" together with the inherited extra
		// parameters.
		return client.buildRequest(params, "askparam", super.getExtraParam(), pgId, pgsize);
	}

	@Override
	public final RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new QueryAnswersParser(), true);
	}

}
