/*
 * Collects a text ring's parts through setters and packs them with BusinessLogicalProtocol; any
 * value whose setter was not called stays null. The constructor's flag fixes the request name and
 * whether a "time" field is sent, and the same flag is also handed to SaveUserRingDiyHandler.
 */
package com.iflytek.http.protocol.saveuserdiyring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 保存用户的文字铃声作品（主播、背景音乐、文字、名称）；setDefault 为 true 时同时设为默认铃声，这时带上服务器时间
 */
public class SaveUserDiyRingRequest extends BaseRequest {

	private final boolean mIsSetDefault;
	private String mAnchorId;
	private String mBGMusicUrl;
	private String mTextContent;
	private String mRingName;
	private boolean mUncheck;

	public SaveUserDiyRingRequest(boolean setDefault) {
		mIsSetDefault = setDefault;
		// Both request names use the same request type, SAVE_USER_RING_DIY.
		_requestName = setDefault ? "setuserdefaultring" : "saveuserdiyring";
		_requestTypeId = RequestTypeId.SAVE_USER_RING_DIY;
	}

	public void setAnchorId(String anchorId) {
		mAnchorId = anchorId;
	}

	/** 背景音乐地址，null 为没有背景音乐 */
	public void setBGMusicUrl(String url) {
		mBGMusicUrl = url;
	}

	public void setTextContent(String text) {
		mTextContent = text;
	}

	/** 文字是否免审核 */
	public void setUncheck(boolean uncheck) {
		mUncheck = uncheck;
	}

	public void setRingName(String name) {
		mRingName = name;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new SaveUserRingDiyHandler(mIsSetDefault);
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("anchorid", mAnchorId);
		params.addStringParam("bgmusicurl", mBGMusicUrl);
		params.addStringParam("text", mTextContent);
		params.addStringParam("name", mRingName);
		// Sent as "1" or "0", and it stays "0" unless setUncheck(true) was called.
		params.addStringParam("isuncheck", mUncheck ? "1" : "0");
		if (mIsSetDefault) {
			// mTime is not declared in this class; it comes from the base request.
			params.addStringParam("time", mTime);
		}
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
