/*
 * Queries a paged vote ranking by type and activity id under code 275. Paging state lives in the
 * base class and in the public colId and sIndex fields. setLastResult copies that state from the
 * previous reply, so the next buildRequestBody asks for the following page. All five fields, plus
 * qtp, are added to every body.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.protocol.ringshow.parser.RingShowRankingParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * @Description: 投票排名请求类
 */
public final class RingShowRankingRequest extends ProtocolRequest
{

	/**
	 * 投票排名类型
	 * */
	private String type;
	/**
	 * 活动ID
	 * */
	private String activityId;

	/**
	 * 活动类型
	 * */
	private String actType = "1";

	/**
	 * colid 参数
	 * */
	public String colId;

	/**
	 * sindex 参数
	 * */
	public String sIndex;

	/**
	 * 
	 * @param type
	 *            类型
	 * @param activityId
	 *            活动ID
	 * @Description: 构造方法
	 */
	public RingShowRankingRequest(String type, String activityId, String actType)
	{
		super();
		requestName = "q_rs_ranking";
		requestCode = 275;
		this.type = type;
		this.activityId = activityId;
		// The passed actType replaces the field's initial "1", so a null argument leaves the field
		// null rather than "1".
		this.actType = actType;
	}

	/** A ranking of the given type with the activity type left at "1". */
	public RingShowRankingRequest(String type, String activityId)
	{
		// Delegates to the three-argument constructor.
		this(type, activityId, "1");
	}

	/** Asks for the page after the given one: its page id, the next page index and its sindex. */
	public final void setLastResult(Q_RingShow_Ranking_Result last)
	{
		// For example, a reply with page index 2 makes the next request use index 3, together with
		// that reply's page id.
		setPageIndex(last.getPageIndex() + 1);
		setPageId(last.getPageId());
		// mSindex is read straight from the reply. colId is not touched here and keeps whatever
		// the caller assigned.
		sIndex = last.mSindex;
	}

	@Override
	public final ResultParser createParser()
	{
		return new RingShowRankingParser();
	}

	@Override
	public final String buildRequestBody()
	{
		ProtocolClient protoClient = new ProtocolClient();
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("type", type);
		protocolParams.addStringParam("activityid", activityId);
		protocolParams.addStringParam("acttype", actType);
		protocolParams.addStringParam("colid", colId);
		protocolParams.addStringParam("sindex", sIndex);
		// qtp is fixed at "1" for this query, while the rank list sends "2".
		protocolParams.addStringParam("qtp", "1");
		// Blank charset is sent as null; otherwise it is parsed with 0 as the fallback.
		Integer charset = StringUtils.isBlank(getCharset()) ? null : NumberParser.parseInt(getCharset(), 0);
		// Blank page size is sent as 0. For example, "15" is parsed to 15.
		int pagesize = StringUtils.isBlank(getPageSize()) ? 0 : NumberParser.parseInt(getPageSize(), 0);
		return protoClient.buildPagedRequest(protocolParams, "qpm",
				getPageIndex(), pagesize, charset);
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		// A new handle and parser are made on each call.
		return new ProtocolRequest2(requestName, new RingShowRankingParser(), true);
	}
}
