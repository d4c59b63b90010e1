package com.iflytek.http.protocol.querymobilecaller;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * Asks the server for the phone number of this SIM card, as the mobile network sees it (sent only
 * over the mobile network). The answer is a QueryMobileCallerResult.
 */
public final class QueryMobileCallerRequest extends JsonProtocolRequest {

	public QueryMobileCallerRequest() {
		protocolName = "querymobilecaller";
		protocolId = 293;
	}

	@Override
	protected JsonResultParser createJsonParser() {
		return new QueryMobileCallerParser();
	}

	@Override
	public RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new QueryMobileCallerParser(), true);
	}

	@Override
	public String buildRequestBody() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("downfrom", AppConfig.downFrom);
		return ProtocolClient.buildRequest(params, "qpm", null);
	}

	@Override
	public ResultParser createResultParser() {
		return new QueryMobileCallerParser();
	}
}
