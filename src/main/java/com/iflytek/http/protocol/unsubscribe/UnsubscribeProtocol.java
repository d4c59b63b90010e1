/*
 * Builds the body of the "d_diyring" request. With a caller, the body is a serialized parameter
 * set holding that caller; without one, it is only the protocol name from ProtocolClient.
 */
package com.iflytek.http.protocol.unsubscribe;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * Request "d_diyring", type 256, for the caller when given. The reply goes through JsonResultParser.
 */
public final class UnsubscribeProtocol extends ProtocolRequest {

    /**
     * Set only by the one-argument constructor and may be null.
     */
    private String mCaller;

    public UnsubscribeProtocol() {
        super();
        this.requestName = "d_diyring";
        this.requestType = 256;
    }

    public UnsubscribeProtocol(String caller) {
        this();
        mCaller = caller;
    }

    @Override
    public final String getRequestContent() {
        new ProtocolClient();
        // The no-argument constructor leaves mCaller null, so that path sends
        // ProtocolClient.getProtocolName() instead of parameters.
        if (mCaller != null) {
            ProtocolParams params = new ProtocolParams();
            params.addStringParam("caller", mCaller);
            return ProtocolClient.serialize(params);
        }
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
