/*
 * Request "releasetext". Text is always sent, anchorid and bgmusicurl only when non-null, and
 * sharepy and anonymous as "1" or "0" flags. The body is packed by BusinessLogicalProtocol and the
 * reply parsed by ReleaseTextHandler.
 */
package com.iflytek.ringdiyclient.bussness;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.releasetext.ReleaseTextHandler;

/**
 * 发布一段文字（段子）：文字、可选的主播与背景音乐、是否来自示例、是否匿名
 */
class PostTextRequest extends BaseRequest {

	private final String mText;
	private final String mAnchorId;
	private final String mBgMusicUrl;
	private final boolean mSharePY;
	private final boolean mAnonymous;

	PostTextRequest(String text, String anchorId, String bgMusicUrl, boolean sharePY, boolean anonymous) {
		super();
		mText = text;
		mAnchorId = anchorId;
		mBgMusicUrl = bgMusicUrl;
		mSharePY = sharePY;
		mAnonymous = anonymous;
		_requestName = "releasetext";
	}

	@Override
	public String getPostContent() {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("text", mText);
		// Optional fields that are null are left out rather than sent as empty values.
		if (mAnchorId != null) {
			param.addStringParam("anchorid", mAnchorId);
		}
		if (mBgMusicUrl != null) {
			param.addStringParam("bgmusicurl", mBgMusicUrl);
		}
		// Booleans are encoded as flags, e.g. sharePY false gives "0" and anonymous true gives
		// "1".
		param.addStringParam("sharepy", mSharePY ? "1" : "0");
		param.addStringParam("anonymous", mAnonymous ? "1" : "0");
		return new BusinessLogicalProtocol().packRequest(param);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new ReleaseTextHandler();
	}
}
