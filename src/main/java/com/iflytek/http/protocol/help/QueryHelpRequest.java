/*
 * Builds the request that fetches one help page by its number. The constructor fixes the request
 * name and type id, setHelpno stores the page number, getPostContent packs it as the single
 * "helpno" parameter, and getRequestHandler pairs the same name with a new QueryHelpParser to read
 * the reply.
 */
package com.iflytek.http.protocol.help;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 查询帮助页的内容：helpno 为帮助页编号
 */
public class QueryHelpRequest extends BaseRequest
{
    private String mHelpno;

    public QueryHelpRequest()
    {
        _requestName = "queryhelp";
        _requestTypeId = RequestTypeId.QUERYHELP;
    }

    public void setHelpno(String helpno)
    {
        mHelpno = helpno;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new BaseRequestHandlerHelper(_requestName, new QueryHelpParser());
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("helpno", mHelpno);
        return new BusinessLogicalProtocol().packRequest(params);
    }
}
