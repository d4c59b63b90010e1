package com.iflytek.http.protocol.querysyspushmsg;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 查询系统推送消息, 分页. 请求编号放在 requestId 中, 由调用者设定 (刷新与加载更多各用一个)
 */
public final class QuerySysPushMsgRequest extends ProtocolRequest {

	public int requestId;

	private final String pageId;
	private final int pageIndex;

	/**
	 * @param pageId 分页编号, 首页为空
	 * @param pageIndex 页码, 从0开始
	 */
	public QuerySysPushMsgRequest(String pageId, int pageIndex) {
		protocolName = "querysyspushmsg";
		this.pageId = pageId;
		this.pageIndex = pageIndex;
	}

	@Override
	public int getRequestTypeId() {
		return requestId;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(protocolName, new QuerySysPushMsgParser(), true);
	}

	/** The text of the request (its paging), which HttpRequestSender sends. */
	public String getParams() {
		return ProtocolClient.buildUrl(new ProtocolParams(), ProtocolClient.DEFAULT_TAG, pageId, pageIndex, null);
	}

	@Override
	public final String buildUrl() {
		return getParams();
	}
}
