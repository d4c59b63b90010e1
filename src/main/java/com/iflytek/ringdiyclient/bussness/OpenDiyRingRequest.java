/*
 * Request named "opendiyring" with type id 48. Its body packs caller, opentype and, only when
 * given, checkcode through BusinessLogicalProtocol. The response is parsed by a
 * BaseRequestHandlerHelper with a plain BaseResultParser.
 */
package com.iflytek.ringdiyclient.bussness;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 开通原创（DIY）彩铃，请求类型48；type为开通的范围：3彩铃与原创，2只开原创
 */
class OpenDiyRingRequest extends BaseRequest {

	static final int REQUEST_TYPE_ID = 48;

	private final String mOpenCaller;
	private final String mCheckCode;
	private final int mOpenType;

	OpenDiyRingRequest(String caller, String checkCode, int type) {
		super();
		mOpenCaller = caller;
		mCheckCode = checkCode;
		mOpenType = type;
		_requestName = "opendiyring";
		_requestTypeId = REQUEST_TYPE_ID;
	}

	@Override
	public String getPostContent() {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("caller", mOpenCaller);
		// The open type is sent as a decimal string, e.g. 3 becomes "3".
		param.addStringParam("opentype", String.valueOf(mOpenType));
		// A null check code leaves the key out entirely rather than sending it empty.
		if (mCheckCode != null) {
			param.addStringParam("checkcode", mCheckCode);
		}
		return new BusinessLogicalProtocol().packRequest(param);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
	}
}
