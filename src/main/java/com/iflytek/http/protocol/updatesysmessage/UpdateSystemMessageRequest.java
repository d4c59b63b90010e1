/*
 * Builds the read notice for a system message page. The constructor stores the user and page ids,
 * and getRequestHandler parses replies with the plain BaseResultParser. Two getPostContent
 * variants pack the page id and a user id through BusinessLogicalProtocol.
 */
package com.iflytek.http.protocol.updatesysmessage;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * 系统消息阅读通知
 * 
 */
public class UpdateSystemMessageRequest extends BaseRequest {

	public UpdateSystemMessageRequest(String userId, String pageId) {
		this._requestName = "updatesysmessage";
		this._requestTypeId = 156;
		mUserId = userId;
		mPageId = pageId;
	}

	public String mUserId, mPageId;

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName,
				new BaseResultParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("pgid", mPageId);
		params.addStringParam("userid", mUserId);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Uses the user id given to the constructor, and passes an empty second parameter set.
		return mProtocol.packRequest(params, new ProtocolParams());
	}
	
	public String getPostContent(Context context, ConfigInfo configInfo) {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("pgid", mPageId);
		// This variant ignores mUserId and sends the user id held by configInfo, so configInfo
		// must not be null.
		params.addStringParam("userid", configInfo.getUserId());

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(context, params, configInfo);
	}
}
