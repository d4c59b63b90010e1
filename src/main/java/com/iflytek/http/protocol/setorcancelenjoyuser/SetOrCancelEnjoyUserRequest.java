/*
 * Builds the "setorcancelenjoyuser" request for a user and a target id. It parses the XML reply
 * with ShareResultParser, which reads the status, description and return-code tags.
 */
package com.iflytek.http.protocol.setorcancelenjoyuser;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 设置或取消感兴趣的用户
 * 
 * 
 */
public final class SetOrCancelEnjoyUserRequest extends BaseProtocol {

	private String userId;
	private String targetId;
	private String setType;

	public SetOrCancelEnjoyUserRequest(String userId, String targetId, boolean checked) {
		this.protocolName = "setorcancelenjoyuser";
		this.requestCode = 145;
		this.userId = userId;
		this.targetId = targetId;
		// The boolean is sent as text: true gives "1" and false gives "0".
		this.setType = checked ? "1" : "0";
	}

	@Override
	public final RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new ShareResultParser());
	}

	@Override
	public final String buildRequest() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", this.userId);
		params.addStringParam("id", this.targetId);
		params.addStringParam("settype", this.setType);
		ProtocolClient client = new ProtocolClient();
		// Uses the one-argument build, which takes no group name or extra parameters.
		return client.buildRequest(params);
	}

}
