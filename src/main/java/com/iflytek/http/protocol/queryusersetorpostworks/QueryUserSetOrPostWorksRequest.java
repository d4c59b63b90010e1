/*
 * Builds a paged request that sends a caller and a type id together with the page id, page size
 * and page number. The constructor fixes the request name and numeric type id, and getPostContent
 * packs the fields with BusinessLogicalProtocol. getRequestHandler pairs the same name with the V2
 * script-list parser, so the reply is read the same way as a V2 script-list query.
 */
package com.iflytek.http.protocol.queryusersetorpostworks;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListParserV2;

public class QueryUserSetOrPostWorksRequest extends BasePageRequest {


    public static final String QUERY_TYPE_COLORRING = "1";
    /** 查询登陆者自己上传的个性彩铃 */
    public static final String QUERY_MY_POST_WORK = "2";
    /** 查询好友上传的个性彩铃 */
    public static final String QUERY_OTHER_POST_WORK = "3";

    private String mCaller;
    private String mTypeId;

    /**
     * Both values are written into the body unchanged; nothing here checks that typeId is one of
     * the QUERY_ constants.
     */
    public QueryUserSetOrPostWorksRequest(String caller, String typeId){
        mCaller = caller;
        mTypeId = typeId;
        _requestName = "queryusersetorpostworks";
        _requestTypeId = 128;
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        // The generic helper takes the request name, presumably to pick the interface address, and
        // takes the parser that reads the reply.
        BaseRequestHandler handler = new BaseRequestHandlerHelper(_requestName, new QueryScriptListParserV2());
        return handler;
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("pgid", getPageId());
        params.addStringParam("pagesize", getPageSize());
        params.addStringParam("page", getPage());

        params.addStringParam("caller", mCaller);
        params.addStringParam("typeid", mTypeId);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // The second ProtocolParams is empty; all of this request's fields travel in the first
        // one.
        String content = mProtocol.packRequest(params, new ProtocolParams());
        return content;
    }
}
