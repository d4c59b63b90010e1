/*
 * Request "releasescript" that sends only the saved work's id, under the key "id", packed by
 * BusinessLogicalProtocol; ReleaseScriptHandler parses the reply. The id is passed to
 * ProtocolParams exactly as given.
 */
package com.iflytek.ringdiyclient.bussness;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.releaseid.ReleaseScriptHandler;

/**
 * 发布一个已保存的作品（按作品id），结果为ReleaseScriptByIDResult
 */
class PostScriptByIdRequest extends BaseRequest {

	private final String mScriptId;

	PostScriptByIdRequest(String scriptId) {
		super();
		mScriptId = scriptId;
		_requestName = "releasescript";
	}

	@Override
	public String getPostContent() {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("id", mScriptId);
		return new BusinessLogicalProtocol().packRequest(param);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new ReleaseScriptHandler();
	}
}
