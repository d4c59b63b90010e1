/*
 * Builds the default-ring query for the caller stored in the app config, packed as the single
 * caller parameter; replies go to a new QueryDefRingHandler.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.ringdiyclient.App;

/**
 * Asks the signed-in caller's default (colour) ring.
 */
public class QueryDefRingRequest extends BaseRequest
{
    public QueryDefRingRequest()
    {
        _requestName = "querydefaultring";
        _requestTypeId = RequestTypeId.QUERY_DEFAULT_RING;
        // The caller is read once, here, so a request built before the caller changes still sends
        // the old caller.
        mCaller = App.getInstance().getConfig().getCaller();
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", mCaller);
        return new BusinessLogicalProtocol().packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new QueryDefRingHandler();
    }
}
