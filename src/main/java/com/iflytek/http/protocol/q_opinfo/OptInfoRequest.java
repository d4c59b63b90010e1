/*
 * Builds the q_opinfo request under command id 319. The constructor stores the phone number and
 * ring type. buildRequestUrl packs phoneno, onlyct and qringtype into ProtocolParams and encodes
 * them under the "qpm" key. createParser supplies OptInfoParser for the reply, and
 * createDefaultParser falls back to a plain JsonResultParser.
 */
package com.iflytek.http.protocol.q_opinfo;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResultParser;

/**
 * 运营商查询请求
 * 
 */
public final class OptInfoRequest extends BaseRequest {

	/** 请求参数onlyct */
	private boolean onlyCt = false;
	/** 号码 */
	private String phoneNo;
	/** 彩铃类型 */
	private String ringType;

	public OptInfoRequest(String phoneNo, String ringType) {
		this.ringType = "0";
		this.phoneNo = phoneNo;
		onlyCt = false;
		// The caller's ringType replaces the "0" set just above, so a null argument is sent as the
		// qringtype value.
		this.ringType = ringType;
		this.protocolName = "q_opinfo";
		this.commandId = 319;
	}

	@Override
	protected JsonResultParser createDefaultParser() {
		return new JsonResultParser();
	}

	@Override
	public ResultParser createParser() {
		return new OptInfoParser();
	}

	@Override
	public String buildRequestUrl() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("phoneno", this.phoneNo);
		params
				.addStringParam("onlyct", this.onlyCt ? "1" : "0");
		params.addStringParam("qringtype", this.ringType);
		new ProtocolClient();
		return ProtocolClient.encode(params,
				"qpm", null);
	}

}
