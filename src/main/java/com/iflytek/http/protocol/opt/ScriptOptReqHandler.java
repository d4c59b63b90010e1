/*
 * Sends a script-operation request to the address from getScriptOptUrl and parses the reply with
 * ScriptOptResultParser. Each handler holds a request ID given at construction, and getReqId
 * returns it so that results of different operations can be told apart.
 */
package com.iflytek.http.protocol.opt;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 脚本操作处理器
 *
 */

public class ScriptOptReqHandler extends BaseRequestHandler {
	/* 请求ID */
	private int mRequestId = -1;
	
	/**
	 * 构造函数，需要一个请求ID用于区分请求结果
	 * @param reqId 请求ID
	 */
	public ScriptOptReqHandler(int reqId) {
		// The only constructor always sets this, so the -1 initializer can never be seen from
		// outside.
		mRequestId = reqId;
	}
	
	/**
	 * 获取请求ID
	 */
	public int getReqId() {
		return mRequestId;
	}

	@Override
	protected String getUrl(BaseRequest request, String requestContent) {
		String mUrl = App.getInstance().getUrlBuilder().getScriptOptUrl(requestContent);
		IFlytekLog.e("******url******", mUrl);
		return mUrl;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream outputStream) {
		// Null when parsing throws; the exceptions are printed, not rethrown.
		BaseResult result = null;
		try {
			result = new ScriptOptResultParser().parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
