package com.iflytek.http.protocol.diysquare;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * Asks a page of the DIY square's themes; the answer is a DiyThemeResult. The command name is this project's own
 * ("q_diytheme"): the tree shows none for this request.
 */
public class DiyThemeRequest extends ProtocolRequest
{
    /** The type id its listener is told. */
    public final int requestId = 223;

    public DiyThemeRequest()
    {
        requestName = "q_diytheme";
        requestCode = 223;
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
        return new DiyThemeParser();
    }

    @Override
    protected RequestHandle createHandle()
    {
        return new ProtocolRequest2(requestName, createParser(), true);
    }
}
