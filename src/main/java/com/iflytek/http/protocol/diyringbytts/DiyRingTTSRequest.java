/*
 * Carries the fields of a diyringbytts request: the caller sets text, anchor, background music and
 * id, and may clear mIsPreview; getPostContent packs them in a fixed order, and getRequestHandler
 * reads the reply with DiyRingTTSParser under the same request name.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 语音合成铃声：用选定的主播把一段文字（可带背景音乐）合成为铃声，回复（DiyRingTTSResult）带合成铃声的地址
 */
public class DiyRingTTSRequest extends BaseRequest {

	public String mText;
	public String mAnchorId;
	public String mBgMusicUrl;
	public String mId;
	/** 试听用的合成（默认）；false 为要保存成作品的合成，请求里带 preview=0 */
	public boolean mIsPreview = true;

	public DiyRingTTSRequest() {
		_requestName = "diyringbytts";
		_requestTypeId = RequestTypeId.DIY_RING_BY_TTS;
	}

	public void setTextContent(String text) {
		mText = text;
	}

	public void setAnchorId(String anchorId) {
		mAnchorId = anchorId;
	}

	/** 背景音乐地址，null 为没有背景音乐 */
	public void setBGMusicUrl(String url) {
		mBgMusicUrl = url;
	}

	/** 调用者给的id（剧本或音量），原样带给服务器 */
	public void setId(String id) {
		mId = id;
	}

	/** The id the request's listener and wait dialog know it by. */
	public int getTaskId() {
		// getRequestTypeId is not overridden here; the constructor sets _requestTypeId to
		// DIY_RING_BY_TTS, the same id DiyRingTTSRequestV2 sets.
		return getRequestTypeId();
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("text", mText);
		params.addStringParam("anchorid", mAnchorId);
		params.addStringParam("bgmusicurl", mBgMusicUrl);
		params.addStringParam("id", mId);
		// preview is only sent when false; with the default true no preview field appears in the
		// body.
		if (!mIsPreview) {
			params.addStringParam("preview", "0");
		}
		return new BusinessLogicalProtocol().packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new DiyRingTTSParser());
	}
}
