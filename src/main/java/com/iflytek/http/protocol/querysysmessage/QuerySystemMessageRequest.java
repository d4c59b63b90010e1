/*
 * Builds the paged system-message query for the querysysmessage interface and supplies the handler
 * that parses its answer with QuerySystemMessageParser. The two post-content methods send the same
 * page and type fields, and they differ only in where the user id comes from and in how the
 * protocol packs the request.
 */
package com.iflytek.http.protocol.querysysmessage;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * 
 * 系统消息查询
 * 
 */
public class QuerySystemMessageRequest extends BasePageRequest {
	/**
	 * 用户id
	 */
	public String mUserId;

	/**
	 * 查询类型
	 * <P>
	 * 0：取列表（默认值）<BR>
	 * 1：刷新
	 * <P>
	 */
	private boolean mIsRefresh = false;

	/**
	 * The request name doubles as the handler name in getRequestHandler; 153 is this interface's
	 * type id.
	 */
	public QuerySystemMessageRequest(String userId, boolean isRefresh) {
		_requestName = "querysysmessage";
		_requestTypeId = 153;
		mUserId = userId;
		mIsRefresh = isRefresh;
	}

	/** @see com.iflytek.http.protocol.BaseRequest#getRequestHandler() */
	@Override
	public BaseRequestHandler getRequestHandler() {
		// A new parser for each handler, since the parser keeps per-response state.
		return new BaseRequestHandlerHelper(_requestName, new QuerySystemMessageParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("pgid", getPageId());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("page", getPage());
		params.addStringParam("userid", mUserId);
		// The boolean maps to the wire value type=1 for refresh and type=0 for a plain list fetch.
		if (mIsRefresh) {
			params.addStringParam("type", "1");
		} else {
			params.addStringParam("type", "0");
		}

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Packs with an empty second parameter set.
		return mProtocol.packRequest(params, new ProtocolParams());
	}

	public String getPostContent(Context context, ConfigInfo mConfig) {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("pgid", getPageId());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("page", getPage());
		// Takes the user id from the config, ignoring mUserId set in the constructor.
		params.addStringParam("userid", mConfig.getUserId());

		if (mIsRefresh) {
			params.addStringParam("type", "1");
		} else {
			params.addStringParam("type", "0");
		}

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(context, params, mConfig);
	}

}
