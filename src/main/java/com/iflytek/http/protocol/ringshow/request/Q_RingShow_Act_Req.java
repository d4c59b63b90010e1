/*
 * Builds the paged "q_rs_activity" request (code 281) for one activity's ring shows, and
 * RingShowActParser reads the reply. The body carries only the activity id, plus the paging,
 * charset and page size values held by the base request.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowActParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * @Description: 活动详情请求类（在线），结果为 Q_RingShow_Act_Result
 */
public final class Q_RingShow_Act_Req extends ProtocolRequest
{
	/**
	 * 活动id
	 * */
	private String activityId;
	/**
	 * 是否发送 PV 统计、来源；协议中的参数名不明，故不发送
	 * */
	public boolean sendPvStat;
	public String fromSource;

	public Q_RingShow_Act_Req(String activityId, boolean sendPvStat, String fromSource)
	{
		super();
		requestName = "q_rs_activity";
		requestCode = 281;
		this.activityId = activityId;
		this.sendPvStat = sendPvStat;
		this.fromSource = fromSource;
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		// Each handle gets its own parser instance, separate from the one createParser returns.
		return new ProtocolRequest2(requestName, new RingShowActParser(), true);
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowActParser();
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolClient protoClient = new ProtocolClient();
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("id", activityId);
		// A blank charset is sent as null; otherwise it is parsed with 0 as the fallback. Page
		// size is handled the same way, except that blank becomes 0, so "" gives 0 and "20" gives
		// 20.
		Integer charset = StringUtils.isBlank(getCharset()) ? null : NumberParser.parseInt(getCharset(), 0);
		int pagesize = StringUtils.isBlank(getPageSize()) ? 0 : NumberParser.parseInt(getPageSize(), 0);
		return protoClient.buildPagedRequest(protocolParams, "qpm",
				getPageIndex(), pagesize, charset);
	}
}
