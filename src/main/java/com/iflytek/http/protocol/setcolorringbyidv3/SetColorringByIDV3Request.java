/*
 * Builds a request that sets a work as a ring. The work is named by user id, work id and work
 * type, and the constructor takes every value, fixing type id 140. getPostContent packs them
 * through BusinessLogicalProtocol, with the uncheck flag sent as "1" or "0", and getRequestHandler
 * reads the reply with ShareResultParser.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

/**
 * 上传彩铃ID请求
 * 
 */
public class SetColorringByIDV3Request extends BaseOrderRingRequest {
	private String mName;
	private String mTime;
	private boolean mIsUnCheck = false;

	private String mUserId;
	private String mWorkId;
	private String mWorkType;
	
    public SetColorringByIDV3Request(String userId, String workId, String workType, String name, String time, boolean isUnCheck) {
        _requestName = "setcolorringbyidv3";
        _requestTypeId = 140;
        mUserId = userId;
        mWorkId = workId;
        mWorkType = workType;
        mName = name;
        mTime = time;
        mIsUnCheck = isUnCheck;
    }

    @Override
    public void setCaller(String caller) {
		
	}
	
	/**
	 * 设置时间范围
	 */
    @Override
	public void setTime(String time) {
		// Replaces the time given to the constructor. Only bodies built by a later getPostContent
		// call carry the new value.
		this.mTime = time;
	}

	@Override
    public BaseRequestHandler getRequestHandler() {
    	return new BaseRequestHandlerHelper(_requestName, new ShareResultParser());
    }
    
    @Override
    public String getPostContent() {
    	ProtocolParams dataParams = new ProtocolParams();
    	dataParams.addStringParam("userid", mUserId);
    	dataParams.addStringParam("id", mWorkId);
    	dataParams.addStringParam("type", mWorkType);
    	dataParams.addStringParam("name", mName);
    	dataParams.addStringParam("time", mTime);
    	dataParams.addStringParam("isuncheck", mIsUnCheck ? "1" : "0");
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(dataParams);
    }
 
}
