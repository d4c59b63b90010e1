/*
 * Builds the "querymainpage" request for a user's main page. It optionally includes the viewer's
 * id, and it parses the reply with QueryMainPageParser through either transport.
 */
package com.iflytek.http.protocol.querymainpage;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.ResponseParser;

public class QueryMainPageRequest extends BaseRequest
{
    private String mUserId;
    private String mType;
    private String mViewerId;
    
    public QueryMainPageRequest(String userId, String type)
    {
        mUserId = userId;
        mType = type;
        
        // Type id 138 is used when no viewer is given.
        _requestTypeId = 138;
        _requestName = "querymainpage";
    }

    /** The main page of userId as the signed-in user viewerId sees it (the larger version's request, type 128). */
    public QueryMainPageRequest(String userId, String viewerId, String type)
    {
        this(userId, type);
        mViewerId = viewerId;
        // This line runs after this() has set 138, so the type id becomes 128.
        _requestTypeId = 128;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new BaseRequestHandlerHelper(_requestName,
                new QueryMainPageParser());
    }

    /** The same parser for the plain transport. */
    @Override
    protected ResponseParser getResponseParser()
    {
        return new QueryMainPageParser();
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", mUserId);
        params.addStringParam("type", mType);
        // curuserid is sent only when the three-argument constructor supplied a non-null viewer.
        // With the two-argument constructor the request body has just userid and type.
        if (mViewerId != null)
        {
            params.addStringParam("curuserid", mViewerId);
        }
        
        
        BusinessLogicalProtocol mProtocol =new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

}
