/*
 * Requests one page of sound effects for a category. It has two send paths: createRequestHandle
 * goes through QuerySoundListProtocol and its XML parser, while getRequestHandler wraps
 * QuerySoundListParser. getRequestUrl supplies the paging and category parameters.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;

public final class QuerySoundListRequest extends ProtocolRequest
{
    // 要查按哪个分类号来查音效列表
    public String categoryId = null;

    public QuerySoundListRequest()
    {
        this.requestKey = "querysoundlist";
        this.cmdId = 125;
    }

    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }

    @Override
    public final RequestHandle createRequestHandle()
    {
        return new QuerySoundListProtocol();
    }

    /**
     * The oldest clip editor sends this through HttpRequestInvoker and reads the sound list.
     */
    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new BaseRequestHandlerHelper(this.requestKey, new QuerySoundListParser());
    }

    @Override
    public final String getRequestUrl()
    {
        // Page fields are sent as raw strings rather than parsed numbers, and categoryId stays
        // null unless setCategoryId was called before the URL is built.
        ProtocolParams commParams = new ProtocolParams();
        commParams.addStringParam("pgid", this.getPageId());
        commParams.addStringParam("pagesize", this.getPageSize());
        commParams.addStringParam("page", this.getPageIndex());
        commParams.addStringParam("id", categoryId);
        ProtocolClient client = new ProtocolClient();

        // The second parameter block passed to buildUrl is left empty.
        ProtocolParams localkParams = new ProtocolParams();
        return client.buildUrl(commParams, localkParams);
    }
}
