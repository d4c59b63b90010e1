package com.iflytek.http.protocol.unsubscribe;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * Request "d_diyring", type 256. The reply goes through JsonResultParser.
 */
public final class UnsubscribeProtocol extends ProtocolRequest {

    public UnsubscribeProtocol() {
        super();
        this.requestName = "d_diyring";
        this.requestType = 256;
    }

    @Override
    public final String getRequestContent() {
        new ProtocolClient();
        return ProtocolClient.getProtocolName();
    }
    
    @Override
    public final RequestHandle createRequestHandle() {
        return null;
    }

    @Override
    public final ResultParser createResultParser() {
        return new JsonResultParser();
    }

}
