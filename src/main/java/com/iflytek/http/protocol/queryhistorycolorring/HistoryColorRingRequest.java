/*
 * Builds the history query for one phone number and one page, with type 220 and name
 * "querysetringhistory". The phone number is sent as "phonenum" inside the "qsrhparam" parameter
 * group. HistoryColorRingParser reads the reply both through getResponseHandler and through
 * createResultParser.
 */
package com.iflytek.http.protocol.queryhistorycolorring;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * 查询历史彩铃请求类
 */
public final class HistoryColorRingRequest extends ProtocolRequest {

	/**
	 * 构造请求对象
	 */
	public HistoryColorRingRequest(String phoneNum) {
		requestName = "querysetringhistory";
		requestType = 220;
		// Kept only for buildRequestUrl, which reads it when the URL is built.
		this.mPhoneNum = phoneNum;
	}

	private String mPhoneNum;

	@Override
	public RequestHandle getResponseHandler() {
		return new ProtocolRequest2(requestName, new HistoryColorRingParser(),true);
	}

	@Override
	public String buildRequestUrl() {
		// 上行参数
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("phonenum", this.mPhoneNum);
		new ProtocolClient();
		// Same paging rules as FreeSendThemeRequest: a blank page size is passed as null and a
		// blank page becomes 0.
		Integer pageSize = StringUtils.isBlank(getPageSize()) ? null : NumberParser.parseInt(getPageSize(), 0);
		int page = !StringUtils.isBlank(getPage()) ? NumberParser.parseInt(getPage(), 0) : 0;
		// 创建url
		return ProtocolClient.buildUrl(params, "qsrhparam", getPageId(), page, pageSize);
	}

	@Override
	public ResultParser createResultParser() {
		// 结果解析器
		return new HistoryColorRingParser();
	}

}
