/*
 * Sends getsystime with an empty parameter set and reads the reply with GetSysTimeParser under the
 * same name; its type id is the literal 78, not a RequestTypeId constant.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

/**
 * Asks the server's time.
 */
public class GetSysTimeRequest extends BaseRequest
{
    public GetSysTimeRequest()
    {
        _requestName = "getsystime";
        _requestTypeId = 78;
    }

    @Override
    public String getPostContent()
    {
        // The body is packRequest's output for an empty parameter set.
        return new BusinessLogicalProtocol().packRequest(new ProtocolParams());
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new BaseRequestHandlerHelper(_requestName, new GetSysTimeParser());
    }
}
