/*
 * Builds the "s_set_chk" request, which sends a check type, a flag, a work number, a theme id and
 * a score. SetHistoryCheckParser is supplied both inside the request handle and through
 * createParser.
 */
package com.iflytek.http.protocol.sethisandcheckring;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * 设置历史检查记录
 * 
 * 
 */
public final class SetHistoryCheckRequest extends BaseProtocol2 {

	private String checkType;
	private boolean checkFlag;
	private String workNo;
	private String themeId;
	private String score;

	public SetHistoryCheckRequest(String checkType, boolean checkFlag, String workNo, String themeId, String score) {
		protocolName = "s_set_chk";
		requestCode = 259;
		this.checkType = checkType;
		this.checkFlag = checkFlag;
		this.workNo = workNo;
		this.themeId = themeId;
		this.score = score;
	}

	@Override
	public final RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new SetHistoryCheckParser(), true);
	}

	@Override
	public final String buildRequest() {
		final ProtocolParams params = new ProtocolParams();
		params.addStringParam("type", checkType);
		// The boolean flag is sent as text: true becomes "1" and false becomes "0".
		params.addStringParam("chk", checkFlag ? "1" : "0");
		params.addStringParam("wkno", workNo);
		params.addStringParam("thmid", themeId);
		params.addStringParam("score", score);
		ProtocolClient client = new ProtocolClient();
		// The parameters are grouped under "qpm", and no extra parameters are passed.
		String request = client.buildRequest(params, "qpm", null);
		return request;
	}

	/**
	 * Returns a new parser on each call, of the same type the request handle uses, so both paths
	 * parse replies the same way.
	 */
	@Override
	public final ResultParser createParser() {
		return new SetHistoryCheckParser();
	}
}
