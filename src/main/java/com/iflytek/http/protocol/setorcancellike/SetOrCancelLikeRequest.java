/*
 * Builds the "setOrcancelenjoywork" request for a user, a target work and its type. It reuses
 * ShareResultParser for the XML reply.
 */
package com.iflytek.http.protocol.setorcancellike;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 设置或取消喜爱
 * 
 * 
 */
public final class SetOrCancelLikeRequest extends BaseProtocol {

	private String userId;
	private String targetId;
	private String workType;
	private String setType;

	public SetOrCancelLikeRequest(String userId, String targetId, String workType, boolean checked) {
		this.protocolName = "setOrcancelenjoywork";
		this.requestCode = 133;
		this.userId = userId;
		this.targetId = targetId;
		this.workType = workType;
		// checked becomes "1" when true and "0" when false.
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
		// The work type is sent as given under "type", alongside the user, the target and the
		// flag.
		params.addStringParam("type", this.workType);
		params.addStringParam("settype", this.setType);
		ProtocolClient client = new ProtocolClient();
		return client.buildRequest(params);
	}

}
