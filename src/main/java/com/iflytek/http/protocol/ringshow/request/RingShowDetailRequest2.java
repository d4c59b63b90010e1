/*
 * Fetches the detail of one ring show by id. The constructor decides once whether to use the
 * network or to replay a cached body through RingShowFallbackRequest. requestCode records the
 * decision, 294 for the cache and 276 for the network. buildRequestBody reads it to return either
 * null or an unpaged qpm request holding the id. Both paths parse with RingShowDetailParser.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowDetailParser;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;

/**
 * @Description: 说说详情请求
 */
public final class RingShowDetailRequest2 extends BaseProtocol2
{

	/**
	 * 说说ID
	 * */
	private String ringShowId;// 说说ID
	/**
	 * 协议身体
	 * */
	private RequestHandle protocol;

	/**
	 * @param ringShowId
	 *            说说ID
	 * @Description: 构造方法
	 */
	public RingShowDetailRequest2(String ringShowId, boolean fromOffLine, String fileBody)
	{
		super();
		requestName = "q_rs";
		this.ringShowId = ringShowId;
		// Offline users without free flow get the cached fileBody; online calls, and offline users
		// with free flow, go to the network.
		if (fromOffLine
				&& !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance()))// 离线场景但非免流用户
		{
			requestCode = 294;
			protocol = new RingShowFallbackRequest(fileBody);
		}
		else
		{
			// 在线访问或者离线但是为免流用户，则直接访问网络
			requestCode = 276;
			protocol = new ProtocolRequest2(requestName, new RingShowDetailParser(), true);
		}
	}

	/**
	 * 实现父类获取协议实体函数
	 **/
	@Override
	public final RequestHandle getRequestHandle()
	{
		// The same handle chosen in the constructor is returned each time.
		return protocol;
	}

	@Override
	public final String buildRequestBody()
	{
		// 离线缓存请求不需要请求参数
		if (requestCode != 294)
		{
			ProtocolClient protoClient = new ProtocolClient();
			ProtocolParams protocolParams = new ProtocolParams();
			protocolParams.addStringParam("id", ringShowId);
			// The body is unpaged and has no charset; only the id is sent.
			return protoClient.buildRequest(protocolParams, "qpm",
					null);
		}
		else
		{
			return null;
		}
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowDetailParser();
	}
}
