package com.iflytek.http.protocol.update;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * Asks whether a client newer than the given version exists ("updateclient", request type 164),
 * in the protocol of the list screens. The answer is a ClientVersionResult.
 */
public final class CheckVersionRequest extends ProtocolRequest
{
    private final String mVersion;

    public CheckVersionRequest(String version)
    {
        requestName = "updateclient";
        requestCode = 164;
        mVersion = version;
    }

    @Override
    public final String buildRequestBody()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("version", mVersion);
        return ProtocolClient.buildRequest(params, "qpm", null);
    }

    @Override
    public final RequestHandle getRequestHandle()
    {
        return new ProtocolRequest2(requestName, new ClientVersionParser(), true);
    }

    @Override
    public final ResultParser createParser()
    {
        return new ClientVersionParser();
    }
}
