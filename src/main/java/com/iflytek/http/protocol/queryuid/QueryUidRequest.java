/*
 * Describes the uid query (protocol 268), whose body carries only the downfrom value; each parser
 * or request handle it hands out is a new QueryUidParser.
 */
package com.iflytek.http.protocol.queryuid;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

public final class QueryUidRequest extends JsonProtocolRequest {

	public QueryUidRequest() {
        protocolName = "queryuid";
        protocolId = 268;
	}
	@Override
	protected JsonResultParser createJsonParser() {
		return new QueryUidParser();
	}
	
    @Override
    public RequestHandle createRequestHandle() {
        // The handle gets its own parser instance rather than the one from createJsonParser.
        return new ProtocolRequest2(protocolName, new QueryUidParser(), true);
    }

	@Override
	public String buildRequestBody() {
        ProtocolParams params = new ProtocolParams();
        // AppConfig.downFrom is read each time a body is built, so a change to it affects requests
        // built afterwards.
        params.addStringParam("downfrom", AppConfig.downFrom);
		ProtocolClient protocolClient = new ProtocolClient();
		return ProtocolClient.buildRequest(params, "qpm", null);
	}

	@Override
	public ResultParser createResultParser() {
		return new QueryUidParser();
	}
}
