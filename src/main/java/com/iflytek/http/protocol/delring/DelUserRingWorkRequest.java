/*
 * Deletes one of a user's self-made ringtone works. The request handle is a ProtocolRequest2 named
 * deleteuserringwork with a plain ResultParser, and getPostContent packs the three constructor
 * values into the body through ProtocolClient.buildContent.
 */
package com.iflytek.http.protocol.delring;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * 删除用户自制铃声作品
 *
 */
public  final class DelUserRingWorkRequest extends BaseRequest {
	private String id;
	private String typeId;
	private String userId;

	public DelUserRingWorkRequest(String id, String typeId,String userId) {
		this.id=id;
		this.typeId=typeId;
		this.userId=userId;
		requestName = "deleteuserringwork";
		requestType = 168;
	}


	@Override
	public final RequestHandle createRequestHandle() {
		return new ProtocolRequest2(requestName, new ResultParser());
	}

	@Override
	public final String getPostContent() {
		// The params are rebuilt from the fields on every call, so the body keys id, typeid and
		// userid carry the values passed to the constructor.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("id", id);
		params.addStringParam("typeid", typeId);
		params.addStringParam("userid", userId);

		ProtocolClient client = new ProtocolClient();
		return client.buildContent(params);
	}
}
