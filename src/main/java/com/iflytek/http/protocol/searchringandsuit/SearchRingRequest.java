/*
 * Builds the "searchring" request (type 196) and decides once, at construction, where results come
 * from. A non-blank cached result with free flow unavailable selects an OfflineSearchRingRequest,
 * and getRequestBody then yields an empty body. Otherwise a ProtocolRequest2 with a fresh
 * SearchRingResultParser is used. In that case the body is assembled from the search fields, the
 * caller-set public fields and the page id, index and count.
 */
package com.iflytek.http.protocol.searchringandsuit;

import android.text.TextUtils;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**搜索铃声请求*/
public final class SearchRingRequest extends ProtocolRequest
{
	private String keyword;
	
	private String wordFrom = "2";

	private boolean tolerance;
	
	private String searchType = "1";

	private String searchSid;
	
	/**
	 * These public fields, together with onlyCr, are read only in getRequestBody, so they must be
	 * assigned before the body is built to be sent.
	 */
	public String vssid;
	
	public String log;

	private boolean isHot;

	private String singer;

	private String song;

	private RequestHandle protocol;
	
	private String cachedResult;
	
	public boolean onlyCr = false;
	
	public SearchRingRequest(String keyword, String singer, String song,
			String searchType, String searchSid, boolean isHot,
			String wordFrom, String cachedResult, boolean tolerance)
	{
		super();
		this.cachedResult = cachedResult;
		// requestName has to be set before the handle is chosen, since ProtocolRequest2 receives
		// it as an argument.
		this.requestName = "searchring";
		this.requestType = 196;
		this.keyword = keyword;
		this.singer = singer;
		this.song = song;
		this.searchType = searchType;
		this.searchSid = searchSid;
		this.isHot = isHot;
		this.wordFrom = wordFrom;
		
		// 有缓存结果且免流量不可用时直接使用缓存
		if(StringUtils.isNotBlank(cachedResult) && !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance())){
			// Free-flow state is checked only here, so a later change does not switch this
			// object's handle.
			protocol = new OfflineSearchRingRequest(cachedResult);
		}else{
			protocol = new ProtocolRequest2(requestName, createParser());
		}
		
		this.tolerance = tolerance;
	}

	@Override
	public final boolean supportsPaging()
	{
		return true;
	}

	@Override
	public final RequestHandle getRequestHandle()
	{
		return protocol;
	}

	@Override
	public final ResultParser createParser()
	{
		return new SearchRingResultParser();
	}

	@Override
	public final String getRequestBody()
	{
		// Search types 3 and 4 need a singer or a song; for example searchType "3" with singer ""
		// and song null returns an empty body.
		if (("3".equals(searchType) || "4".equals(searchType))
				&& StringUtils.isBlank(singer) && StringUtils.isBlank(song))
		{
			LogUtils.log("searchdev", "原生和哼唱搜索歌曲名和歌手名不能同时为空...");
			return "";
		}
		
		// When the cached result is used, no request body is built.
		if(protocol instanceof OfflineSearchRingRequest)
		{
			return "";
		}
		
		ProtocolParams protocolParams = new ProtocolParams();
		// keyword is sent only when singer and song are both blank; otherwise singer and song
		// carry the query.
		if(StringUtils.isBlank(singer) && StringUtils.isBlank(song)){
			protocolParams.addStringParam("keyword", keyword);
		}
		protocolParams.addStringParam("singer", singer);
		protocolParams.addStringParam("song", song);
		protocolParams.addStringParam("wordfrom", wordFrom);
		protocolParams.addStringParam("searchsid", searchSid);
		protocolParams.addStringParam("vssid", vssid);
		protocolParams.addStringParam("searchtype", searchType);
		protocolParams.addStringParam("log", log);
		protocolParams.addStringParam("ishot", isHot ? "1" : "0");
		//添加reclog参数
		protocolParams.addStringParam("reclog", "1");
		protocolParams.addStringParam("istoler", tolerance ? "1" : "0");

		if(onlyCr)
		{
			protocolParams.addStringParam("onlycr", "1");
		}
		
		if(SdkManager.getInstance() != null)
		{
			String caller = SdkManager.getInstance().getCallerInfo().getCaller();
			// DIY status and opt type are added only for onlyCr requests from a non-empty SDK
			// caller whose opt node and ring status are both known.
			if(!TextUtils.isEmpty(caller) && onlyCr)
			{
				OptNodeV5 node = OptAndRingStatusManager.getInstance().getOptNode(caller);
				QueryUserRingStatusResultV5 status = OptAndRingStatusManager.getInstance().getRingStatusByTag(caller);
				if(node != null && status != null)
				{
					protocolParams.addStringParam("isdiyring", status.hasOpenDiy() ? "1" : "0");
					protocolParams.addStringParam("opttype", String.valueOf(node.mOptType));
				}
			}
		}
		
		new ProtocolClient();
		// A blank page count becomes null and a blank page index becomes 0; a value like "20" is
		// parsed to 20, with 0 passed as the fallback.
		Integer pcount = StringUtils.isBlank((CharSequence)getPageCount()) ? null
				: Integer.valueOf(NumberParser.parseInt(getPageCount(),
						0));
		int pindex = StringUtils.isBlank((CharSequence)getPageIndex()) ? 0 : NumberParser
				.parseInt(getPageIndex(), 0);
		return ProtocolClient.buildRequestBody(protocolParams, "qpm",
				getPageId(), pindex, pcount);
	}
}
