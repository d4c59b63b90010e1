/*
 * Describes the user-money query (protocol 202) for the user id given at construction; the body
 * carries it as "userid" with "mparam", and both parser factories return a new
 * QueryUserMoneyParser.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResultParser;

public final class QueryUserMoneyRequest extends JsonProtocolRequest {
    /**
     * Public and read only when the body is built, so changing it after construction changes the
     * request.
     */
    public String userId;

    public QueryUserMoneyRequest(String userId) {
        this.protocolName = "queryusermoney";
        this.protocolId = 202;
        this.userId = userId;
    }

    @Override
    public String buildRequestBody() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        ProtocolClient protocolClient = new ProtocolClient();
        return ProtocolClient.buildRequest(params, "mparam", null);
    }

    @Override
    protected JsonResultParser createJsonParser() {
        return new QueryUserMoneyParser();
    }

    @Override
    public ResultParser createResultParser() {
        return new QueryUserMoneyParser();
    }
}
