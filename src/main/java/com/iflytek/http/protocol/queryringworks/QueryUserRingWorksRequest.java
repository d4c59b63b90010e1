/*
 * Builds the "q_user_wks" query, protocol id 252, for one page of a user's ring works. The
 * constructor keeps the user id, and buildRequestBody sends it under "id" with the inherited
 * paging. The request handle and the standalone parser each read the reply with their own new
 * QueryRingWorksParser.
 */
package com.iflytek.http.protocol.queryringworks;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * A page of the rings a user made ("q_user_wks"), read by QueryRingWorksParser into a
 * RingWorksResult; the made-works counterpart of LikeRingWorksRequest.
 */
public final class QueryUserRingWorksRequest extends ProtocolRequest {
    private final String targetId;

    public QueryUserRingWorksRequest(String userId) {
        this.protocolName = "q_user_wks";
        this.protocolId = 252;
        this.targetId = userId;
    }

    @Override
    public String buildRequestBody() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", this.targetId);
        // The paging values are read when the body is built, so the page must be set on the
        // request before this call; "qpm" is passed on as it stands.
        return ProtocolClient.buildRequestBody(params, "qpm", getPageId(), getPageIndex(), getPageSize());
    }

    @Override
    public RequestHandle createRequestHandle() {
        return new ProtocolRequest2(protocolName, new QueryRingWorksParser(), true);
    }

    @Override
    public ResultParser createResultParser() {
        return new QueryRingWorksParser();
    }
}
