package com.iflytek.http.protocol.diysquare;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * Asks the DIY square's activities; the answer is a DiyActResult. The command name is this project's own
 * ("q_diyact"): the tree shows none for this request.
 */
public class DiyActRequest extends ProtocolRequest
{
    /** The type id its listener is told. */
    public final int requestId = 224;

    public DiyActRequest()
    {
        requestName = "q_diyact";
        requestCode = 224;
    }

    @Override
    public String buildRequestBody()
    {
        ProtocolParams params = new ProtocolParams();
        return ProtocolClient.buildUrl(params, "qpm", getPageId(), getPageIndex(), getPageSize());
    }

    @Override
    protected ResultParser createParser()
    {
        return new DiyActParser();
    }

    @Override
    protected RequestHandle createHandle()
    {
        return new ProtocolRequest2(requestName, createParser(), true);
    }
}
