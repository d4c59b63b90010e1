/*
 * Publishes a ring show built from a RingShowReleaseItem, under code 280, and marks the request as
 * needing login. buildRequestBody copies the item's fields, along with the public token field,
 * into an unpaged qpm request. Callers must assign token before the body is built.
 * RingShowReleaseParser reads the reply on both parser paths.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowReleaseParser;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.utility.StringUtils;

/**
 * @Description: 发布说说请求类
 */
public final class RingShowReleaseRequest extends JsonProtocolRequest
{

	/**
	 * Held by reference and read only in buildRequestBody, so changes made to the item after
	 * construction still reach the body.
	 */
	RingShowReleaseItem	item;
	/**
	 * Not set by the constructor; it stays null unless assigned before buildRequestBody runs.
	 */
	public String		token;

	public RingShowReleaseRequest(RingShowReleaseItem item)
	{
		super();
		requestName = "s_rs";
		this.item = item;
		requestCode = 280;
		// needsLogin is an inherited flag, set to true only for this publishing request among
		// those here.
		this.needsLogin = true;
	}

	@Override
	protected final JsonResultParser createJsonParser()
	{
		return new RingShowReleaseParser();
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowReleaseParser();
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("wkurl", item.serverWkUrl);
		protocolParams.addStringParam("rsname", item.rsname);
		// A blank wksrc is replaced by "0". For example, null or "  " sends "0", while "2" sends
		// "2". Every other field is sent as it is.
		protocolParams.addStringParam("wksrc", StringUtils.isNotBlank(item.wksrc) ? item.wksrc : "0");
		protocolParams.addStringParam("wksrctype", item.wksrctype);
		protocolParams.addStringParam("wkname", item.wkname);
		protocolParams.addStringParam("wkno", item.wkno);
		protocolParams.addStringParam("duration", item.duration);
		//活动ID
		protocolParams.addStringParam("actno", item.actno);
		protocolParams.addStringParam("bimgs", item.bimgs);
		protocolParams.addStringParam("cnt", item.cnt);
		//位置
		protocolParams.addStringParam("loc", item.loc);
		protocolParams.addStringParam("pmodel", item.pmodel);
		// token comes from this request, not from the item.
		protocolParams.addStringParam("token", token);
		//是否公开
		protocolParams.addStringParam("priv", item.priv);
		//是否可以评论
		protocolParams.addStringParam("setcs", item.setcs);
		
		
		ProtocolClient protoClient = new ProtocolClient();
		return protoClient.buildRequest(protocolParams, "qpm", null);
	}
}
