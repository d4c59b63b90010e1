/*
 * Sends the same community-module settings as RingShowCommunityRequest: rsid, priv, setcs and two
 * device values. It differs in using request code 310. The body comes from buildModuleRequest,
 * createParams returns null, and replies go through WxAuthResultParser.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolBase;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.wxauth.WxAuthResultParser;

/**
 * 社区接口请求
 */
public final class RingShowCommunityUpdateRequest extends ProtocolBase
{
	//享炫id
	String ringShowId;
	//是否公开
	String privacy;
	// 是否可以评论
	String setCs;

	public RingShowCommunityUpdateRequest(String ringShowId,String privacy,String setCs)
	{
		requestName = "m_ringshow";
		moduleName = "community";
		requestCode = 310;
		apiVersion = 1;
		
		this.ringShowId = ringShowId;
		this.privacy = privacy;
		this.setCs = setCs;
	}

	@Override
	protected final ProtocolParams createParams()
	{
		// Returns null; buildRequestBody fills its own ProtocolParams instead.
		return null;
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolClient protoClient = new ProtocolClient();
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("rsid", ringShowId);
		protocolParams.addStringParam("priv", privacy);
		protocolParams.addStringParam("setcs", setCs);
		// Both device values come from DeviceInfo at build time, so a body built again reads them
		// again.
		protocolParams.addStringParam("u", DeviceInfo.getInstance().getMacAddress());
		protocolParams.addStringParam("usid", DeviceInfo.getInstance().getAndroidId());
		return protoClient.buildModuleRequest(protocolParams);
	}

	@Override
	public final ResultParser createParser()
	{
		return new WxAuthResultParser();
	}
}
