/*
 * Holds the values for setting a ring by ID and sends them as one request. Setters store caller,
 * time, id, name, preset flag, anchor id and audio URL, and the constructor fixes the request name
 * and type id 129. getPostContent packs these values through BusinessLogicalProtocol, sending the
 * uncheck flag as "1" or "0". The body reflects the fields at the moment getPostContent runs, so
 * every setter must be called before it. getRequestHandler reads the reply with a plain
 * BaseResultParser.
 */
package com.iflytek.http.protocol.setcolorringbyidv2;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 
 * 上传彩铃ID请求
 * 
 * 
 */
public class SetColorringByIDV2Request extends BaseOrderRingRequest {
	private String mId;
	private String mTime;
	private String mCaller;
	private String mName;
	/**
	 * Defaults to false, so the body carries "0" unless setUnCheck(true) is called first.
	 */
	private boolean mIsUnCheck = false;
	private String mIsPreset;	

	private String mAnchorId;
	private String mAudioUrl;
	
    public SetColorringByIDV2Request() {
        _requestName = "setcolorringbyidv2";
        _requestTypeId = 129;
    }
    
    /**
     * 设置彩铃ID
     * @param id 彩铃ID
     */
    public void setId(String id) {
    	this.mId = id;
    }
    
    /**
     * 获取彩铃ID
     * @return 彩铃ID
     */
    public String getId() {
    	return mId;
    }

	/**
	 * 得到设置彩铃的号码
	 */
	public String getCaller() {
		return mCaller;
	}
	
	/**
	 * 设置是否跳过验证码验证
	 */
	public void setUnCheck(boolean uncheck) {
		this.mIsUnCheck = uncheck;
	}
	
	public boolean isUncheck() {
		return mIsUnCheck;
	}
	
	public String getIsPreset() {
		return mIsPreset;
	}

	/**
	 * 设置ispreset参数
	 */
	public void setIsPreset(String mIsPreset) {
		this.mIsPreset = mIsPreset;
	}

	public String getAnchorId() {
		return mAnchorId;
	}

	/**
	 * 设置anchorId
	 */
	public void setAnchorId(String mAnchorId) {
		this.mAnchorId = mAnchorId;
	}

	public String getAudioUrl() {
		return mAudioUrl;
	}

	/**
	 * 设置audioUrl
	 */
	public void setAudioUrl(String mAudioUrl) {
		this.mAudioUrl = mAudioUrl;
	}

	public String getName() {
		return mName;
	}

	/**
	 * 设置彩铃名称
	 */
	public void setName(String mName) {
		this.mName = mName;
	}

	public String getTime() {
		return mTime;
	}
	/**
	 * 设置时间范围
	 */
	@Override
	public void setTime(String time) {
		this.mTime = time;
	}

	@Override
	public void setCaller(String caller) {
		this.mCaller = caller;
	}

	@Override
    public BaseRequestHandler getRequestHandler() {
    	return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
    }
    
    @Override
    public String getPostContent() {
    	ProtocolParams dataParams = new ProtocolParams();
    	dataParams.addStringParam("caller", mCaller);
    	dataParams.addStringParam("time", mTime);
    	dataParams.addStringParam("id", mId);
    	// Only this boolean is converted, to "1" or "0". Every other field is passed exactly as
    	// set, so a field whose setter was never called is still null when it is passed.
    	dataParams.addStringParam("isuncheck", mIsUnCheck ? "1" : "0");
    	dataParams.addStringParam("name", mName);
    	dataParams.addStringParam("ispreset", mIsPreset);
    	dataParams.addStringParam("anchorid", mAnchorId);
    	dataParams.addStringParam("audiourl", mAudioUrl);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // Only the data params are packed here, with no env params, unlike the search request.
        return mProtocol.packRequest(dataParams);
    }
 
}
