/*
 * Builds a paged request (type id 143) for the comments on the item given by a dym id and a dym
 * type. The post content carries those two values plus the page number, page id and page size.
 * Replies go through the generic handler helper with QueryCommentParser and yield a
 * QueryCommentResult.
 */
package com.iflytek.http.protocol.querycomment;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

public class QueryCommentRequest extends BasePageRequest
{
    private String mDymId;
    private String mDymType;

    public QueryCommentRequest(String dymId, String dymType)
    {
        _requestTypeId = 143;
        _requestName = "querycomment";
        mDymId = dymId;
        mDymType = dymType;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new BaseRequestHandlerHelper(_requestName, new QueryCommentParser());
    }

    @Override
    public String getPostContent()
    {
        BusinessLogicalProtocol mProtocol;
        ProtocolParams protocolParams;
        protocolParams = new ProtocolParams();

        // The id and type are packed exactly as they were passed to the constructor.
        protocolParams.addStringParam("id", mDymId);
        protocolParams.addStringParam("type", mDymType);
        protocolParams.addStringParam("page", getPage());
        protocolParams.addStringParam("pgid", getPageId());
        protocolParams.addStringParam("pagesize", getPageSize());

        mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(protocolParams);
    }
}
