/*
 * Builds the push-info query from the caller, the client type id and the last received message id.
 * These are packed into the post body either plainly or, through the two-argument getPostContent,
 * with an Android context and a ConfigInfo. Replies are read by QueryPushInfoParser.
 */
package com.iflytek.http.protocol.querypushinfo;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * 查询推送消息：带上最后收到的消息id，服务器只回其后的新消息
 */
public class QueryPushInfoRequest extends BaseRequest {

	private String mLastPushInfoId;
	private String mTypeId;

	public QueryPushInfoRequest() {
		_requestName = "querypushinfo";
		_requestTypeId = 100;
	}

	public void setLastPushInfoId(String id) {
		mLastPushInfoId = id;
	}

	/** 客户端类型 */
	public void setTypeId(String typeId) {
		mTypeId = typeId;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new QueryPushInfoParser());
	}

	/**
	 * Both forms of the post body share these three parameters, so a change here changes both;
	 * mCaller is the inherited field, not set in this class.
	 */
	private ProtocolParams getParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		params.addStringParam("typeid", mTypeId);
		params.addStringParam("lastid", mLastPushInfoId);
		return params;
	}

	@Override
	public String getPostContent() {
		return new BusinessLogicalProtocol().packRequest(getParams());
	}

	public String getPostContent(Context context, ConfigInfo config) {
		return new BusinessLogicalProtocol().packRequest(context, getParams(), config);
	}
}
