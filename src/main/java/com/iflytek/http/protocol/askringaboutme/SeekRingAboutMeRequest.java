package com.iflytek.http.protocol.askringaboutme;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * Asks for the seek-ring requests that concern the user (asked or answered by the user); the
 * caller sets the user id in params.
 */
public final class SeekRingAboutMeRequest extends ProtocolRequest
{
    public ProtocolParams params;

    public SeekRingAboutMeRequest()
    {
        this.requestKey = "q_askring_aboutme";
        this.cmdId = 179;
    }

    @Override
    public ProtocolParams getRequestParams()
    {
        return params;
    }

    @Override
    public final String getRequestUrl()
    {
        return ProtocolClient.buildRequest(params);
    }

    @Override
    public final RequestHandle createRequestHandle()
    {
        return new ProtocolRequest2(requestKey, new SeekRingAboutMeParser(), false);
    }

    @Override
    protected final JsonResultParser createJsonParser()
    {
        return new SeekRingAboutMeParser();
    }
}
