/*
 * Builds the deletework request: the caller sets the script id, then getPostContent packs caller
 * and id into the protocol body, and getRequestHandler gives a DeleteWorkHandler for the reply.
 */
package com.iflytek.http.protocol.deletework;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 删除用户的一个作品（剧本）
 */
public class DeleteWorkRequest extends BaseRequest {

	private String mScriptId;

	public DeleteWorkRequest() {
		_requestName = "deletework";
		_requestTypeId = RequestTypeId.DELETE_WORK_REQUEST_ID;
	}

	public void setScriptId(String scriptId) {
		mScriptId = scriptId;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new DeleteWorkHandler();
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		// mScriptId stays null until setScriptId is called, and it is passed on as it is.
		params.addStringParam("id", mScriptId);
		return new BusinessLogicalProtocol().packRequest(params);
	}
}
