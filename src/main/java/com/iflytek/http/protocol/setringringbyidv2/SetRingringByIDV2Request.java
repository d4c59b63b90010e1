/*
 * Builds the V2 request that sets a ringing tone by id. The constructor only fixes the request
 * name and type id; every field comes in through setters. getPostContent reads the fields at call
 * time, turning the uncheck boolean into "1" or "0", and packs them with BusinessLogicalProtocol.
 * getRequestHandler reads the reply with SetRingringByIDV2Parser, which also picks up an audio
 * URL.
 */
package com.iflytek.http.protocol.setringringbyidv2;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

public class SetRingringByIDV2Request extends BaseRequest {
    
	private String mId;
	/**
	 * Defaults to false, so isuncheck is sent as "0" unless setUnCheck(true) is called first.
	 */
	private boolean mIsUncheck = false;
	private String mName;
	private String mCaller;
    private String mIsPreset;
    private String mAnchorId;
    private String mAudioUrl;
	public SetRingringByIDV2Request() {
		_requestName = "setringringbyidv2";
		_requestTypeId = 130;
	}
	
	public void setUnCheck(boolean isUnCheck)
	{
		this.mIsUncheck = isUnCheck;
	}
	
	public String getId() {
		return mId;
	}

	public void setId(String mid) {
		this.mId = mid;
	}

	@Override
	public void setCaller(String caller){
	    mCaller = caller;
	}
	
    public String getCaller() {
        return mCaller;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
    public String getIsPreset() {
        return mIsPreset;
    }

    public void setIsPreset(String mIsPreset) {
        this.mIsPreset = mIsPreset;
    }

    public String getAnchorId() {
        return mAnchorId;
    }

    public void setAnchorId(String mAnchorId) {
        this.mAnchorId = mAnchorId;
    }
    public String getAudioUrl() {
        return mAudioUrl;
    }

    public void setAudioUrl(String mAudioUrl) {
        this.mAudioUrl = mAudioUrl;
    }
    @Override
    public BaseRequestHandler getRequestHandler() {
        BaseRequestHandler handler = new BaseRequestHandlerHelper(_requestName,
                new SetRingringByIDV2Parser());
        return handler;
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        // Any string field whose setter was never called is still null when it is packed here.
        params.addStringParam("id", mId);
        // For example, setUnCheck(true) gives "1" and the default gives "0".
        params.addStringParam("isuncheck", mIsUncheck ? "1" : "0");
        params.addStringParam("name", mName);
        params.addStringParam("caller", mCaller);
        params.addStringParam("ispreset", mIsPreset);
        params.addStringParam("anchorid", mAnchorId);
        params.addStringParam("audiourl", mAudioUrl);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }
}
