/*
 * Carries the caller, user ID and new nickname for a modify-user-info call and packs them into a
 * post body that has no script data. The nickname is wrapped in a CDATA section, so its characters
 * are kept as text and not read as markup.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

/**
 * 修改用户信息请求
 *
 */
public class ModifyUserInfoRequest extends BaseRequest {
	
	/*私有成员变量*/
	private String mCaller;
	private String mUserId;
	private String mNickName;
	
	public ModifyUserInfoRequest() {
		_requestName = "modifyuserinfo";
		_requestTypeId = 94;
	}

	/**
	 * 设置调用来源
	 */
	@Override
	public void setCaller(String caller) {
		mCaller = caller;
	}
	
	/**
	 * 获取调用来源
	 */
	public String getCaller() {
		return mCaller;
	}
	
	/**
	 * 设置用户ID
	 */
	public void setUserId(String id) {
		mUserId = id;
	}
	
	/**
	 * 设置昵称
	 */
	public void setNickName(String name) {
		mNickName = name;
	}
	
	/**
	 * 获取昵称
	 */
	public String getNickName() {
		return mNickName;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		params.addStringParam("userid", mUserId);
		
		// 昵称中的"]]>"拆开，避免提前结束CDATA段
		String safeName = mNickName == null ? null : mNickName.replace("]]>", "]]]]><![CDATA[>");
		String tmpName = "<![CDATA[" + safeName + "]]>";
		params.addStringParam("nickname", tmpName);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Uses the packRequest overload without script information, unlike the makeandshare
		// request.
		return mProtocol.packRequest(params);
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new ModifyUserInfoReqHandler();
	}
	
}
