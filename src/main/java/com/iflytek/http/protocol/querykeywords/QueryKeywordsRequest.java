/*
 * Builds request type 159, "querykeywords". The body carries "listid" and "size" only when each is
 * set. The request handle and createParser each use a new QueryKeywordsParser.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * 查询热门搜索词 (请求编号 159): 列表编号(listId)和要的个数(size)可选
 */
public final class QueryKeywordsRequest extends ProtocolRequest
{
    /**
     * Kept as text and sent unchanged; when it is null, as it is by default, "size" is left out.
     */
    private String size;

    public QueryKeywordsRequest()
    {
        requestKey = "querykeywords";
        cmdId = 159;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    @Override
    public final RequestHandle createRequestHandle()
    {
        return new ProtocolRequest2(requestKey, new QueryKeywordsParser(), true);
    }

    @Override
    public final ResultParser createParser()
    {
        return new QueryKeywordsParser();
    }

    @Override
    public final String buildRequestString()
    {
        ProtocolParams pp = new ProtocolParams();
        // getListId is inherited; a null id leaves the parameter out rather than sending it empty.
        if (getListId() != null)
        {
            pp.addStringParam("listid", getListId());
        }
        if (size != null)
        {
            pp.addStringParam("size", size);
        }
        return ProtocolClient.buildRequest(pp);
    }
}
