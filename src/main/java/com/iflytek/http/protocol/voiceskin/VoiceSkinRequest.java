/*
 * Asks for one page of voice skins by page id, page index and page size, and has VoiceSkinParser
 * read the reply into a VoiceSkinListResult.
 */
package com.iflytek.http.protocol.voiceskin;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * Asks a page of voice skins (page id, page index, page size).
 */
public class VoiceSkinRequest extends BasePageRequest
{
    public VoiceSkinRequest()
    {
        _requestName = "queryvoiceskin";
        _requestTypeId = RequestTypeId.QUERY_VOICE_SKIN_LIST_REQUEST_ID;
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("pgid", getPageId());
        params.addStringParam("page", getPage());
        // The request sends the size as "pagesize", while the reply gives it back as "pgsize".
        params.addStringParam("pagesize", getPageSize());
        return new BusinessLogicalProtocol().packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        // The handler pairs this request's name with a new VoiceSkinParser.
        return new BaseRequestHandlerHelper(_requestName, new VoiceSkinParser());
    }
}
