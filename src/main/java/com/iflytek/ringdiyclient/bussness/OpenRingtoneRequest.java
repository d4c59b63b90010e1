/*
 * Request "openring" whose body holds caller, plus checkcode only when it is non-null, packed by
 * BusinessLogicalProtocol; OpenRingRequestHandler parses the reply. Unlike OpenDiyRingRequest, the
 * constructor sets no _requestTypeId, so the base class value stays.
 */
package com.iflytek.ringdiyclient.bussness;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.openring.OpenRingRequestHandler;

/**
 * 一键开通彩铃包月：号码与（有时需要的）验证码，结果为OpenRingResult
 */
class OpenRingtoneRequest extends BaseRequest {

	private final String mOpenCaller;
	private final String mCheckCode;

	OpenRingtoneRequest(String caller, String checkCode) {
		super();
		mOpenCaller = caller;
		mCheckCode = checkCode;
		_requestName = "openring";
	}

	@Override
	public String getPostContent() {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("caller", mOpenCaller);
		// A null check code leaves the key out of the body.
		if (mCheckCode != null) {
			param.addStringParam("checkcode", mCheckCode);
		}
		return new BusinessLogicalProtocol().packRequest(param);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new OpenRingRequestHandler();
	}
}
