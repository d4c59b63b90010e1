/*
 * Builds the "querydefaultring" request, type 221, for one phone number. The request body wraps
 * the number as the "phonenum" parameter under the "qsrhparam" section. Both the request handle
 * and getResultParser give a new DefColorRingResultParser, so replies to this request end up as
 * DefColorRingResult objects.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

public final class QueryDefColorRingProtocol extends BaseProtocol2
{
    private String phoneNum;

    public QueryDefColorRingProtocol(String phonenum)
    {
        phoneNum = phonenum;
        requestName = "querydefaultring";
        requestType = 221;
    }

    @Override
    public final RequestHandle getRequestHandle()
    {
        // Each call builds a fresh parser instance rather than sharing one.
        return new ProtocolRequest2(requestName, new DefColorRingResultParser(), true);
    }

    @Override
    public final ResultParser getResultParser()
    {
        return new DefColorRingResultParser();
    }

    @Override
    public final String getRequestBody()
    {
        ProtocolParams params = new ProtocolParams();
        ProtocolClient client = new ProtocolClient();
        // The number is sent as given, with no check for null or format.
        params.addStringParam("phonenum", phoneNum);
        String request = client.buildRequest(params, "qsrhparam", null);
        return request;
    }
}
