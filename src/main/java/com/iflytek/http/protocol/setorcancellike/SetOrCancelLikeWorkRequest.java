/*
 * Builds the request that marks a work as liked, or no longer liked, for a user. The constructor
 * fixes the request name and type id and turns the boolean into a flag string. getPostContent
 * packs user id, id, type and that flag through BusinessLogicalProtocol. getRequestHandler pairs
 * the request name with a ShareResultParser, which reads the reply.
 */
package com.iflytek.http.protocol.setorcancellike;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

public class SetOrCancelLikeWorkRequest extends BaseRequest {

	private String mUserId;
	private String mId;
	private String mType;
	private String mSetType;
	//设置喜欢作品
	public static final String SETTYPE_LIKE = "1";
	//取消喜欢作品
	public static final String SETTYPE_UNLIKE = "0";
	
	
	public SetOrCancelLikeWorkRequest(String userId, String id, String type, boolean isSet) {
		_requestName = "setOrcancelenjoywork";
		_requestTypeId = 144;
		mUserId = userId;
		mId = id;
		mType = type;
		// true gives "1", the same value as SETTYPE_LIKE; false gives "0", the same value as
		// SETTYPE_UNLIKE.
		mSetType = isSet == true ? "1" : "0";
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		BaseRequestHandler handler = new BaseRequestHandlerHelper(_requestName, new ShareResultParser());
		return handler;
	}
	
	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("id", mId);
		params.addStringParam("type", mType);
		params.addStringParam("settype", mSetType);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}
}
