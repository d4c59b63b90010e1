/*
 * Reports a local ring set or download for a work by packing six values, fixed in the constructor,
 * into request params. createRequestHandle and createParser each build a new ShareResultParser
 * from the setcolorringbyidv3 package, so the handle and the pool read the reply the same way.
 * buildRequest uses a fresh ProtocolClient on each call.
 */
package com.iflytek.http.protocol.setlocalringbyid;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 告诉服务端用户把一个作品设成了手机上的铃声(或下载了它): settype 取 SetLocalRingByIDRequest
 * 的 SETYPE_ 常量, 或 "4" 表示下载. 带上作品的试听地址和它所在的动态编号
 */
public final class SetLocalRingRequest extends BaseProtocol {

	private String userId;
	private String workId;
	private String workType;
	private String setType;
	private String audioUrl;
	private String dymId;

	public SetLocalRingRequest(String userId, String workId, String workType, String setType, String audioUrl,
			String dymId) {
		this.protocolName = "setlocalringbyid";
		this.requestCode = 146;
		this.userId = userId;
		this.workId = workId;
		this.workType = workType;
		this.setType = setType;
		this.audioUrl = audioUrl;
		this.dymId = dymId;
	}

	@Override
	public final RequestHandle createRequestHandle() {
		// The handle is created with the same protocolName the constructor set.
		return new ProtocolRequest2(protocolName, new ShareResultParser());
	}

	@Override
	public final ResultParser createParser() {
		// the background pool parses the reply with the request's parser
		return new ShareResultParser();
	}

	@Override
	public final String buildRequest() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", this.userId);
		// The work's id goes out under the plain key "id" and its type under "type".
		params.addStringParam("id", this.workId);
		params.addStringParam("type", this.workType);
		params.addStringParam("settype", this.setType);
		params.addStringParam("audiourl", this.audioUrl);
		params.addStringParam("dymid", this.dymId);
		ProtocolClient client = new ProtocolClient();
		return client.buildRequest(params);
	}
}
