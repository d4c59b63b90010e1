/*
 * Sends the ring and the ring type chosen on a web page, together with the caller, under the
 * request name setuserwebring. The reply only has its status read.
 */
package com.iflytek.http.protocol.webring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 设置用户铃音库中的铃音：网页（铃音库页面）选定的铃音及其类型，设为号码的彩铃；回复只有状态
 */
public class SetUserWebRingRequest extends BaseRequest {

	private String mType;
	private String mRing;

	public SetUserWebRingRequest() {
		_requestName = "setuserwebring";
		_requestTypeId = RequestTypeId.SET_USER_WEB_RING;
	}

	/** 网页给的铃音类型 */
	public void setType(String type) {
		mType = type;
	}

	/** 网页给的铃音 */
	public void setRing(String ring) {
		mRing = ring;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// mCaller comes from BaseRequest. type and ring are whatever the setters last stored.
		params.addStringParam("caller", mCaller);
		params.addStringParam("type", mType);
		params.addStringParam("ring", mRing);
		return new BusinessLogicalProtocol().packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// A plain BaseResultParser is enough because the reply carries only status, returncode and
		// returndesc.
		return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
	}
}
