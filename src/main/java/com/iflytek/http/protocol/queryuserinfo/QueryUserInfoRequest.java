/*
 * Holds the fields for the user info query and packs them into post content. Callers set caller,
 * IMSI, user id and bind type through setters before sending; any left unset go out as null.
 * getRequestHandler returns QueryADRequestHandler, so the response is parsed by QueryADParser.
 */
package com.iflytek.http.protocol.queryuserinfo;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseQueryRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * 
 * 查询用户信息
 * <p>
 * 
 */
public class QueryUserInfoRequest extends BaseQueryRequest {

	/**
	 * Wire values for the bindtype parameter, suggested, forced or removed binding; setBindType
	 * accepts any string.
	 */
	public static final String BINDTYPE_SUGGEST = "1";
	public static final String BINDTYPE_FORCE = "2";
	public static final String BINDTYPE_REMOVE = "3";

	/**
	 * Phone number, sent as the caller parameter.
	 */
	private String mCaller;

	private String mIMSI;

	private String mUserId;

	private String mBindType;

	/** @see com.iflytek.http.protocol.BaseQueryRequest#setCaller(java.lang.String) */
	@Override
	public void setCaller(String caller) {
		mCaller = caller;
	}

	/** 获取用户手机号 */
	public String getCaller() {
		return mCaller;
	}

	/** 国际移动用户识别码 */
	public void setIMSI(String imsi) {
		mIMSI = imsi;
	}

	/** 国际移动用户识别码 */
	public String getIMSI() {
		return mIMSI;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getBindType() {
		return mBindType;
	}

	/** 绑定状态 */
	public void setBindType(String mBindType) {
		this.mBindType = mBindType;
	}

	/**
	 * Only the name and type id are set here; 95 is this interface's type id, and all parameters
	 * come from the setters.
	 */
	public QueryUserInfoRequest() {
		_requestName = "query_user_info";
		_requestTypeId = 95;
	}

	@Override
	public String getPostContent() {
		// Sends userid, bindtype, caller and imsi.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("bindtype", mBindType);
		params.addStringParam("caller", mCaller);
		params.addStringParam("imsi", mIMSI);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Uses the single-argument pack.
		return mProtocol.packRequest(params);
	}

	/**
	 * Sends the same four values as getPostContent but packs them with the context and config;
	 * unlike the system-message request, the user id comes from this object, not the config.
	 */
	public String getPostContent(Context context, ConfigInfo mConfig) {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		params.addStringParam("imsi", mIMSI);
		params.addStringParam("userid", mUserId);
		params.addStringParam("bindtype", mBindType);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(context, params, mConfig);
	}

	/** @see com.iflytek.http.protocol.BaseRequest#getRequestHandler() */
	@Override
	public BaseRequestHandler getRequestHandler() {
		// Uses the advertisement handler, so this request's response is parsed by QueryADParser.
		return new QueryADRequestHandler();
	}

}
