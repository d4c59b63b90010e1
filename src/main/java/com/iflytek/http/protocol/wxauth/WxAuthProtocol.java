/*
 * Builds the m_wxauth request that sends a WeChat authorization code, and reads the reply with
 * QueryWxAuthParser. getCacheInfo returns null, so the request supplies no cache info.
 */
package com.iflytek.http.protocol.wxauth;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

public final class WxAuthProtocol extends BaseProtocol2
{
    private String authCode;

    public WxAuthProtocol(String code)
    {
        this.authCode = code;
        requestName = "m_wxauth";
        requestType = 255;
    }

    @Override
    public final RequestHandle getCacheInfo()
    {
        return null;
    }

    @Override
    public final ResultParser createParser()
    {
        return new QueryWxAuthParser();
    }

    @Override
    public final String buildRequest()
    {
        ProtocolParams params = new ProtocolParams();
        // The code goes out under the key code, exactly as it was passed to the constructor.
        params.addStringParam("code", authCode);
        ProtocolClient client = new ProtocolClient();
        return client.buildRequestString(params, "qpm", null);
    }
}
