/*
 * Builds the config request. The four setters store the channel and the signed-in caller, password
 * and user id. getPostContent packs them as "downfrom", "caller", "pwd" and "userid".
 * getRequestHandler reads the reply with LoadConfigInfoParser, which hands the bytes to
 * XmlHelper.parseConfig.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 请求运行时配置（地址、升级信息、登录用户的业务信息）：带上下载渠道和已登录的号码、密码、用户id；
 * 回复是一份 ConfigInfo
 */
public class LoadConfigInfoRequest extends BaseRequest {

	private String mDownfrom;
	private String mLoginCaller;
	private String mLoginPwd;
	private String mUserId;

	public LoadConfigInfoRequest() {
		_requestName = "loadconfig";
		_requestTypeId = RequestTypeId.QUERY_CONFIG_REQUEST_ID;
	}

	public void setDownfrom(String downfrom) {
		mDownfrom = downfrom;
	}

	public void setLoginCaller(String caller) {
		mLoginCaller = caller;
	}

	public void setLoginPwd(String pwd) {
		mLoginPwd = pwd;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// A new parser is made for each handler, so no parse state is shared between calls.
		return new BaseRequestHandlerHelper(_requestName, new LoadConfigInfoParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// A setter that was never called leaves its field null, and that null is handed to
		// addStringParam as is.
		params.addStringParam("downfrom", mDownfrom);
		params.addStringParam("caller", mLoginCaller);
		params.addStringParam("pwd", mLoginPwd);
		params.addStringParam("userid", mUserId);
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
