/*
 * Describes query q_colt_wks (protocol 251) for the user id given to the constructor, sent as
 * "id". Paging strings are parsed to numbers before ProtocolClient builds the body, and replies
 * are parsed by QueryRingWorksParser, the ring-works parser from another package.
 */
package com.iflytek.http.protocol.queryuserlikeringworks;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.queryringworks.QueryRingWorksParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

public final class LikeRingWorksRequest extends ProtocolRequest {
    private String targetId;

    public LikeRingWorksRequest(String userId) {
        this.protocolName = "q_colt_wks";
        this.protocolId = 251;
        this.targetId = userId;
    }

    @Override
    public String buildRequestBody() {
        ProtocolClient protocolClient = new ProtocolClient();
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", this.targetId);

        // A blank getPageSize() leaves pageIndex null, so null reaches buildRequest as its last
        // argument; a blank getPageNo() leaves pageSize at 0.
        Integer pageIndex = null;
        if (!StringUtils.isBlank(getPageSize())) {
            pageIndex = NumberParser.parseInt(getPageSize(), 0);
        }
        int pageSize = 0;
        if (!StringUtils.isBlank(getPageNo())) {
            pageSize = NumberParser.parseInt(getPageNo(), 0);
        }

        return ProtocolClient.buildRequest(params, "qpm", this.getSortType(), pageSize, pageIndex);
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
