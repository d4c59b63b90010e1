/*
 * Holds the inputs of a makeandshare call (user ID, unchecked flag, sound name, description and
 * the script to upload) and packs them into the post body. getPostContent puts the four strings
 * into ProtocolParams and passes them with the UploadScriptInfo to BusinessLogicalProtocol.
 * getRequestHandler supplies the handler that builds the URL and parses the reply. Call the
 * setters before getPostContent, because the body is built from the fields as they are at that
 * moment.
 */
package com.iflytek.http.protocol.makeandshare;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

public class MakeAndShareRequest extends BaseRequest {

	private String mDesc;
	private String mName;
	
	private String mUserId;
	private String mUncheck;
	/* 脚本信息 */
	private UploadScriptInfo mScriptInfo;
	
	public void setUnCheck(String check) {
		mUncheck = check;
	}
	
	public String getUnCheck() {
		return mUncheck;
	}
	
	public void setUserId(String userId) {
		mUserId = userId;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public UploadScriptInfo getScriptInfo() {
		return mScriptInfo;
	}
	
	public void setScriptInfo(UploadScriptInfo scriptInfo) {
		mScriptInfo = scriptInfo;
	}

	public MakeAndShareRequest() {
		// The name matches the interface name MakeAndShareHandler uses for its URL; 116 is the
		// type ID this request carries.
		_requestName = "makeandshare";
		_requestTypeId = 116;
	}

	/**
	 * 设置描述
	 * @param desc
	 */
	public void setDescription(String desc) {
		mDesc = desc;
	}

	/**
	 * 获取描述
	 */
	public String getDescription() {
		return mDesc;
	}

	/**
	 * 获取声音名称
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 设置声音名称
	 */
	public void setName(String name) {
		mName = name;
	}
	
	@Override
	public String getPostContent() {
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		ProtocolParams params = new ProtocolParams();
		// Fields that were never set are passed on as null values.
		params.addStringParam("userid", mUserId);
		params.addStringParam("isuncheck", mUncheck);
		params.addStringParam("name", mName);
		params.addStringParam("desc", mDesc);
		return mProtocol.packRequest(mScriptInfo, params);
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		// A new handler is created on every call.
		return new MakeAndShareHandler();
	}

}
