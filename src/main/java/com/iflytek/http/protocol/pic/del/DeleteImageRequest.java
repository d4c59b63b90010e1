/*
 * Builds a "deleteimage" request with type id 132 from a caller, an id and a type, and sends the
 * type under the name "typeid". The response goes to a handler with a plain BaseResultParser.
 */
package com.iflytek.http.protocol.pic.del;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 删除糖葫芦图片协义
 */
public class DeleteImageRequest extends BaseRequest
{
    
    private String mCaller;
    
    private String mId;
    
    private String mType;
    
    public DeleteImageRequest(String caller, String id, String type)
    {
        mCaller = caller;
        
        mId = id;
        
        mType = type;
        
        this._requestName = "deleteimage";
        
        this._requestTypeId = 132;
    }
    
    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
    }
    
    @Override
    public String getPostContent()
    {
        ProtocolParams input = new ProtocolParams();
        input.addStringParam("caller", mCaller);
        input.addStringParam("id", mId);
        input.addStringParam("typeid", mType);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // The second ProtocolParams is passed empty. Only the three string parameters above carry
        // data.
        return mProtocol.packRequest(input, new ProtocolParams());
    }
}
