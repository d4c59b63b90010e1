/*
 * Describes a share request that carries a user id, a work id and a work type. getPostContent
 * packs these three values as string parameters through BusinessLogicalProtocol. getRequestHandler
 * pairs the request name with ShareResultParser, so the generic helper handler can parse the
 * reply.
 */
package com.iflytek.http.protocol.sharedym;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

public class ShareDymRequest extends BaseRequest {

    private String mUserId, mWorkId, mWorkType;

    public ShareDymRequest(String userid, String id, String type) {
        // The name and type id set here are read by the base class, and the handler built in
        // getRequestHandler reads the name through _requestName.
        _requestName = "sharedym";
        _requestTypeId = 147;
        mUserId = userid;
        mWorkId = id;
        mWorkType = type;
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new BaseRequestHandlerHelper(_requestName,
                new ShareResultParser());
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", mUserId);
        params.addStringParam("id", mWorkId);
        params.addStringParam("type", mWorkType);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

}
