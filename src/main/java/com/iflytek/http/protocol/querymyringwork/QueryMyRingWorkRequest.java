/*
 * Builds the paged "querymyringwork" request. It packs user id, type and paging fields into a
 * protocol body, and the reply is parsed by the user-activity parser.
 */
package com.iflytek.http.protocol.querymyringwork;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryMyRingWorkRequest extends BasePageRequest
{

    private String mUserId;
    
    private String mType;
    
    public QueryMyRingWorkRequest(String userId, String type)
    {
        super();
        
        mUserId = userId;
        mType = type;
        
        
        // The request type id is 141.
        _requestTypeId = 141;
        _requestName = "querymyringwork";
        
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        // Shares QueryUserActivityParser with other list requests, so the result type is the same.
        return new BaseRequestHandlerHelper(_requestName,
                new QueryUserActivityParser());
    }
    
    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", mUserId);
        params.addStringParam("type", mType);
        // page, pagesize and pgid are read from BasePageRequest's state at the time of the call.
        params.addStringParam("page", getPage());
        params.addStringParam("pagesize", getPageSize());
        params.addStringParam("pgid", getPageId());
        
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

}
