/*
 * Builds the diyringbytts2 request from an anchor id and a content id, set through the two
 * setters, and reads the reply with the same DiyRingTTSParser as DiyRingTTSRequest. Both classes
 * set the DIY_RING_BY_TTS type id.
 */
package com.iflytek.http.protocol.diyringbytts2;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSParser;

/**
 * 语音合成铃声（第二版）：服务器按id取文字（如剧本），由选定的主播合成；回复同 DiyRingTTSRequest（DiyRingTTSResult）
 */
public class DiyRingTTSRequestV2 extends BaseRequest {

	private String mAnchorId;
	private String mId;

	public DiyRingTTSRequestV2() {
		_requestName = "diyringbytts2";
		_requestTypeId = RequestTypeId.DIY_RING_BY_TTS;
	}

	public void setAnchorId(String anchorId) {
		mAnchorId = anchorId;
	}

	/** 要合成的内容的id */
	public void setId(String id) {
		mId = id;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// Unlike the first version, no text, background music or preview flag is sent: only
		// anchorid and id.
		params.addStringParam("anchorid", mAnchorId);
		params.addStringParam("id", mId);
		return new BusinessLogicalProtocol().packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new DiyRingTTSParser());
	}
}
