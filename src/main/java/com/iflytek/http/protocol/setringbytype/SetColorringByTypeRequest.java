/*
 * Builds the request that sets a color ring by type, to be read back with a plain
 * BaseResultParser. The constructor fixes the request name and type id and stores caller, type id,
 * item id and audio URL. Name, time and the uncheck flag arrive only through setters.
 * getPostContent reads all seven fields at call time and packs them with BusinessLogicalProtocol,
 * so setters have to run before it to take effect.
 */
package com.iflytek.http.protocol.setringbytype;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;

public class SetColorringByTypeRequest extends BaseOrderRingRequest {
	private String mCaller;
	private String mName;
	private String mTime;
	/**
	 * Kept as a string and sent unchanged as isuncheck; unlike the boolean flag in the V2 request,
	 * no "1"/"0" conversion happens here.
	 */
	private String mUncheck;
	private String mType;
	private String mId;
	private String mAudioUrl;

	public SetColorringByTypeRequest(String caller, String type, String id, String audioUrl) {
		this._requestName = "setcolorringbytype";
		_requestTypeId = 133;
		this.mCaller = caller;
		this.mType = type;
		this.mId = id;
		this.mAudioUrl = audioUrl;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		BaseRequestHandler handler = new BaseRequestHandlerHelper(_requestName,
				new BaseResultParser());
		return handler;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		// name, time and isuncheck hold null here unless setName, setTime or setUncheck ran before
		// this call.
		params.addStringParam("name", mName);
		params.addStringParam("time", mTime);
		params.addStringParam("isuncheck", mUncheck);
		// mType, the constructor's type argument, goes out under the key typeid.
		params.addStringParam("typeid", mType);
		params.addStringParam("id", mId);
		params.addStringParam("audiourl", mAudioUrl);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public void setTime(String time) {
		this.mTime = time;
	}

	@Override
	public void setCaller(String caller) {
		mCaller = caller;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getCaller() {
		return mCaller;
	}

	public String getTime() {
		return mTime;
	}

	public String getUncheck() {
		return mUncheck;
	}

	public void setUncheck(String isUnCheck) {
		this.mUncheck = isUnCheck;
	}
}
