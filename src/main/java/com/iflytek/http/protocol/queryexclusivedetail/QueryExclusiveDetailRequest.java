/*
 * Builds request type 175, "queryexclusivedetail", keyed by the exclusive number sent as "excno".
 * When usable cached content was given, the handle answers with that text instead of fetching.
 * QueryExclusiveDetailParser reads the reply either way.
 */
package com.iflytek.http.protocol.queryexclusivedetail;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.utility.StringUtils;

/**
 * 根据专属专题编号获取专属详情 (请求编号 175).
 * 使用缓存内容时(如消息中带来的详情), 不访问网络, 直接解析该内容
 */
public final class QueryExclusiveDetailRequest extends ProtocolRequest {

	private final String excNo;
	private final String cachedContent;

	/**
	 * @param excNo 专属专题编号
	 * @param useCache 是否使用缓存内容作为请求处理
	 * @param cachedContent 缓存内容, 可为空
	 */
	public QueryExclusiveDetailRequest(String excNo, boolean useCache, String cachedContent) {
		protocolName = "queryexclusivedetail";
		mRequestTypeId = 175;
		this.excNo = excNo;
		// The cache is kept only when useCache is true and the text is not blank. For example,
		// useCache true with "   " stores null, so createHandle takes the network path.
		this.cachedContent = useCache && StringUtils.isNotBlank(cachedContent) ? cachedContent : null;
	}

	@Override
	public final RequestHandle createHandle() {
		if (cachedContent != null) {
			final String content = cachedContent;
			// resolveContent returns the cached text whatever path or flags it is given, so the
			// parser sees that text as the reply.
			return new ProtocolRequest2(protocolName, new QueryExclusiveDetailParser()) {
				@Override
				protected String resolveContent(String cachePath, boolean saveCache, boolean zipped) {
					return content;
				}
			};
		}
		return new ProtocolRequest2(protocolName, new QueryExclusiveDetailParser(), true);
	}

	@Override
	protected final ProtocolParams buildParams() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("excno", excNo);
		return pp;
	}
}
