package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

public final class QuerySearchTipsRequest extends ProtocolRequest
{
    /**
     * Tips take no parameters, so the request sends an empty parameter block under this key and command id.
     */
    public QuerySearchTipsRequest()
    {
        this.requestKey = "q_sh_tip";
        this.cmdId = 228;
    }

    /**
     * Always cacheable, because the request carries no per-call parameters.
     */
    @Override
    public final boolean shouldCache()
    {
        return true;
    }

    @Override
    public final String getRequestUrl()
    {
        return ProtocolClient.getProtocolName();
    }

    @Override
    public final RequestHandle createRequestHandle()
    {
        return new ProtocolRequest2(requestKey, new QuerySearchTipsParser(),true);
    }

    /** The same parser when the home sends it through the request's handler. */
    @Override
    public final ResultParser createParser()
    {
        return new QuerySearchTipsParser();
    }
}
