package com.iflytek.http.protocol.querydefaulttext;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * Asks what the text ring editor starts with: the text categories, a default text and its anchor
 * (QueryDefTextListResult).
 */
public class QueryDefTextListRequest extends BaseRequest
{
    public QueryDefTextListRequest()
    {
        _requestName = "querydefaulttext";
        _requestTypeId = RequestTypeId.QUERY_DEFAULT_TEXT_LIST_RING;
    }

    @Override
    public String getPostContent()
    {
        return new BusinessLogicalProtocol().packRequest(new ProtocolParams());
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new QueryDefTextListHandler();
    }
}
