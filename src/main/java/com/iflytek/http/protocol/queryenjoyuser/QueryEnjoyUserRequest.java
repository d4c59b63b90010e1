package com.iflytek.http.protocol.queryenjoyuser;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ProtocolRequest2;

/**
 * Builds the queryenjoyuser request with command id 0x94; QueryEnjoyUserParser reads the reply.
 */
public final class QueryEnjoyUserRequest extends ProtocolRequest {

    private String userId;

    private String userType;

    /**
     * The type id the reply is told back with, and the id of the timer that waits for it (0x94;
     * the caller may change it, e.g. negated for a pull-down refresh).
     */
    public int timeout;

    public QueryEnjoyUserRequest(String userId, String userType) {
        this.requestName = "queryenjoyuser";
        this.commandId = 0x94;
        this.timeout = this.commandId;
        this.userId = userId;
        this.userType = userType;
    }

    @Override
    public int getRequestTypeId() {
        return timeout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final RequestHandle getRequestHandle() {
        return new ProtocolRequest2(this.requestName, new QueryEnjoyUserParser());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String buildBody() {
        // The body carries userid and type exactly as passed to the constructor, plus the common
        // parameters added by the base class.
        ProtocolParams paramsClient = new ProtocolParams();
        paramsClient.addStringParam("userid", userId);
        paramsClient.addStringParam("type", userType);
        addCommonParams(paramsClient);
        new ProtocolClient();
        return ProtocolClient.serialize(paramsClient);
    }

}
