/*
 * Builds the query for one activity by id, choosing once in the constructor between a live network
 * handle and a cached-body handle. The choice is recorded in requestCode, 295 for the cache and
 * 281 for the network, and buildRequestBody reads it back. The cached case yields no body, and the
 * network case yields a paged qpm query with the id, page index, page size and charset. Both paths
 * parse with RingShowActParser.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowActParser;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * @Description: 进入享炫链接请求类
 */
public final class RingShowActivityRequest extends ProtocolRequest
{

	/**
	 * 活动id
	 * */
	private String activityId;
	/**
	 * 协议身体
	 * */
	private RequestHandle protocol;

	/**
	 * 
	 * @param activityId
	 *            活动id
	 * @Description: 构造方法
	 */
	public RingShowActivityRequest(String activityId, boolean fromOffLine,
			String fileBody)
	{
		super();
		requestName = "q_rs_activity";
		this.activityId = activityId;
		// The cache is used only when the request is offline and free flow is not available; the
		// free-flow check runs only when fromOffLine is true, because && stops early.
		if (fromOffLine
				&& !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance()))// 离线场景但非免流用户
		{
			requestCode = 295;
			protocol = new RingShowActivityFallbackRequest(fileBody);
		}
		else
		{
			// 在线访问或者离线但是为免流用户，则直接访问网络
			requestCode = 281;
			protocol = new ProtocolRequest2(requestName, new RingShowActParser(), true);
		}
	}

	/**
	 * 实现父类获取协议实体函数
	 **/
	@Override
	public final RequestHandle getRequestHandle()
	{
		// Returns the handle fixed in the constructor, so the same instance is handed out on every
		// call.
		return protocol;
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowActParser();
	}

	@Override
	public final String buildRequestBody()
	{
		// 离线缓存请求不需要请求参数
		if (requestCode != 295)
		{
			ProtocolClient protoClient = new ProtocolClient();
			ProtocolParams protocolParams = new ProtocolParams();
			protocolParams.addStringParam("id", activityId);
			// Charset stays null when blank, so none is passed; otherwise NumberParser.parseInt
			// runs with 0 as its fallback. For example, "" gives null.
			Integer charset = null;
			if (!StringUtils.isBlank(getCharset()))
			{
				charset = NumberParser.parseInt(getCharset(), 0);
			}
			// Page size starts at 0 and stays 0 when blank.
			int pagesize = 0;
			if (!StringUtils.isBlank(getPageSize()))
			{
				pagesize = NumberParser.parseInt(getPageSize(), 0);
			}
			return protoClient.buildPagedRequest(protocolParams, "qpm",
					getPageIndex(), pagesize, charset);
		}
		else
		{
			return null;
		}
	}
}
