/*
 * Builds the request for one page of free-send themes, with request type 238 and name "q_sh_thm".
 * The URL is made from the page id, the page number and an optional page size, and
 * FreeSendThemeParser reads the reply.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * 查询点送皮肤请求类
 */
public final class FreeSendThemeRequest extends ProtocolRequest {
	/**
	 * 构造请求对象
	 */
	public FreeSendThemeRequest() {
		requestName = "q_sh_thm";
		requestType = 238;
	}

	@Override
	public RequestHandle getResponseHandler() {
		// 返回空
		return null;
	}

	@Override
	public String buildRequestUrl() {
		new ProtocolClient();
		// A blank page size is passed as null rather than 0, and a blank page becomes 0; both
		// parses use 0 as the fallback given to NumberParser.
		Integer pageSize = StringUtils.isBlank(getPageSize()) ? null : NumberParser.parseInt(getPageSize(), 0);
		int page = !StringUtils.isBlank(getPage()) ? NumberParser.parseInt(getPage(), 0) : 0;
		// 创建url
		return ProtocolClient.buildUrl(null, getPageId(), page, pageSize);
	}

	@Override
	public ResultParser createResultParser() {
		// 结果解析器
		return new FreeSendThemeParser();
	}

}
