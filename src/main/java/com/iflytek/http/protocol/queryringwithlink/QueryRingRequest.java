/*
 * Asks for a ring's detail by its work number, or replays a detail text already held. When
 * useCache is true and the cached text is not blank, requestId is 218 and createHandle returns a
 * handle whose resolveContent hands back that text to QueryRingWithLinkParser. Otherwise requestId
 * is 216 and a normal handle is used.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.utility.StringUtils;

/**
 * 查询铃声详情 (铃声, 作者, 评论第一页).
 * 使用缓存内容时(如消息中带来的详情), 不访问网络, 直接解析该内容 (请求编号 218), 否则请求编号 216
 */
public final class QueryRingRequest extends ProtocolRequest {

	/** 请求编号, 回复监听中以此区分 */
	public int requestId;

	private final String ringId;
	private final String cachedContent;

	/**
	 * @param ringId 铃声编号
	 * @param useCache 是否使用缓存内容作为请求处理
	 * @param cachedContent 缓存内容, 可为空
	 */
	public QueryRingRequest(String ringId, boolean useCache, String cachedContent) {
		protocolName = "queryringwithlink";
		this.ringId = ringId;
		// A blank cached text falls back to the normal request even when useCache is true:
		// useCache true with "  " gives requestId 216 and a null cachedContent.
		if (useCache && StringUtils.isNotBlank(cachedContent)) {
			this.cachedContent = cachedContent;
			requestId = 218;
		} else {
			this.cachedContent = null;
			requestId = 216;
		}
	}

	@Override
	public int getRequestTypeId() {
		return requestId;
	}

	@Override
	public final RequestHandle createHandle() {
		if (cachedContent != null) {
			final String content = cachedContent;
			return new ProtocolRequest2(protocolName, new QueryRingWithLinkParser()) {
				@Override
				protected String resolveContent(String cachePath, boolean saveCache, boolean zipped) {
					// The path, save and zip arguments are ignored; the held text is returned as
					// it is.
					return content;
				}
			};
		}
		return new ProtocolRequest2(protocolName, new QueryRingWithLinkParser(), true);
	}

	/** The text of the request, which HttpRequestSender sends. */
	public String getTag() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("workno", ringId);
		// Only the work number is sent; no comment paging is passed here.
		return ProtocolClient.buildRequest(pp);
	}

	@Override
	public final String buildRequest() {
		return getTag();
	}
}
