/*
 * Builds the request body for the category-list query (method "q_cat_list", command 241) and
 * supplies CategoryListParser to read its reply.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * 我的推荐
 */
public final class CategoryListRequest extends ProtocolRequest {
	private String subNum;

	public CategoryListRequest() {
		methodName = "q_cat_list";
		cmdId = 241;
		// Nothing in this class changes it, so every request sends subnum "100".
		subNum = "100";
	}

	@Override
	public final String getRequestContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("subnum", subNum);
		ProtocolClient client = new ProtocolClient();
		// Length stays null when blank, so buildRequest gets null rather than a number. start
		// falls back to 0 when blank.
		Integer len = null;
		int start = 0;
		if (!StringUtils.isBlank(getLength())) {
			len = NumberParser.parseInt(getLength(), 0);
		}
		if (!StringUtils.isBlank(getStart())) {
			start = NumberParser.parseInt(getStart(), 0);
		}
		return client.buildRequest(params, "qpm", getExtraInfo(), start, len);
	}

	@Override
	public final RequestHandle getRequestHandle() {
		return null;
	}

	@Override
	public final ResultParser getResultParser() {
		// A new parser is created on each call.
		return new CategoryListParser();
	}
}
