/*
 * Describes the queryapplist call (protocol id 163), which takes no arguments. createHandle pairs
 * the protocol name with a QueryAppListParser, and buildUrl sends only the shared common
 * parameters.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ProtocolRequest2;

public final class QueryAppListRequest  extends ProtocolRequest
{

    public QueryAppListRequest()
    {
        protocolName = "queryapplist";
        protocolId = 163;
    }

    @Override
    public final RequestHandle createHandle()
    {

        return new ProtocolRequest2(protocolName, new QueryAppListParser());
    }

    @Override
    public final String buildUrl()
    {
        ProtocolParams param = new ProtocolParams();
        // The common parameters make up the whole request; no page or version is passed, unlike
        // the album request.
        this.addCommonParams(param);
        ProtocolClient client = new ProtocolClient();
        return client.execute(param);
    }

}
