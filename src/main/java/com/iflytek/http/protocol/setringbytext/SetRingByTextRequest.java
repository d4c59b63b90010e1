/*
 * Collects the text-to-ring fields through setters and packs them, with the inherited caller, into
 * the POST body with BusinessLogicalProtocol. The request name and type id fixed in the
 * constructor mark this request. getRequestHandler gives a new SetRingByTextHandler on each call.
 */
package com.iflytek.http.protocol.setringbytext;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 设置彩铃：用选定的主播把一段文字合成为铃声并设为彩铃
 */
public class SetRingByTextRequest extends BaseRequest {

	private String mAnchorId;
	private String mTextContent;
	private String mBGMusicUrl;
	private String mName;
	private String mScriptId;
	/**
	 * Defaults to false, so isuncheck is sent as "0" unless setUncheck(true) is called.
	 */
	private boolean mUncheck;

	public SetRingByTextRequest() {
		_requestName = "setringbytext";
		_requestTypeId = RequestTypeId.SET_COLORRING_BY_TEXT_REQUEST_ID;
	}

	public void setAnchorId(String anchorId) {
		mAnchorId = anchorId;
	}

	public void setTextContent(String text) {
		mTextContent = text;
	}

	/** 背景音乐地址，null 为没有背景音乐 */
	public void setBGMusicUrl(String url) {
		mBGMusicUrl = url;
	}

	/** 铃声名称 */
	public void setName(String name) {
		mName = name;
	}

	/** 所用剧本的id */
	public void setId(String scriptId) {
		mScriptId = scriptId;
	}

	/** 文字是否免审核 */
	public void setUncheck(boolean uncheck) {
		mUncheck = uncheck;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new SetRingByTextHandler();
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// mCaller is inherited from BaseRequest, and no setter here sets it.
		params.addStringParam("caller", mCaller);
		params.addStringParam("anchorid", mAnchorId);
		params.addStringParam("text", mTextContent);
		// A field whose setter was never called stays null and is passed on as null.
		params.addStringParam("bgmusicurl", mBGMusicUrl);
		params.addStringParam("name", mName);
		params.addStringParam("id", mScriptId);
		params.addStringParam("isuncheck", mUncheck ? "1" : "0");
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
