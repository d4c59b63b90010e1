/*
 * Carries a caller and a list of exception-log entries to upload. Neither getPostContent variant
 * builds parameters itself; each hands the whole request object to BusinessLogicalProtocol, so it
 * can read whatever caller and list are set at that moment. Replies go through a fresh
 * UploadExceptionlogHandler.
 */
package com.iflytek.http.protocol.uploadexceptionlog;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.data.ExceptionlogManager;

import java.util.List;

/**
 * 上传异常日志请求
 * 
 */
public class UploadExceptionlogRequest extends BaseRequest {

	private String mCaller;
	private List<ExceptionlogManager.Exceptionlog> mExceptionlogList;

	public String getCaller() {
		return mCaller;
	}

	@Override
	public void setCaller(String caller) {
		this.mCaller = caller;
	}

	public List<ExceptionlogManager.Exceptionlog> getExceptionlogList() {
		return mExceptionlogList;
	}

	public void setExceptionlogList(List<ExceptionlogManager.Exceptionlog> exceptionlogList) {
		mExceptionlogList = exceptionlogList;
	}

	public UploadExceptionlogRequest() {
		this._requestName = "upload_exceptionlog_request";
		this._requestTypeId = 102;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new UploadExceptionlogHandler();
	}

	@Override
	public String getPostContent() {
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(this);
	}
	
	public String getPostContent(Context context, ConfigInfo configInfo) {
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(context, this, configInfo);
	}

}
