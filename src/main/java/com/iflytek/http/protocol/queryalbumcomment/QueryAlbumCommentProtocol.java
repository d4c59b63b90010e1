/*
 * Builds the paged queryalbumcomment request for one album. The album number goes into the URL
 * together with the base request's page id, page and page size, and replies are read by
 * QueryAlbumCommentParser.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;

/**
 * 查询铃声专辑的评论, 分页 (请求编号 180; 加载更多时由调用者改写)
 */
public final class QueryAlbumCommentProtocol extends ProtocolRequest
{
    private final String albumNo;

    public QueryAlbumCommentProtocol(String albumNo)
    {
        protocolName = "queryalbumcomment";
        protocolId = 180;
        this.albumNo = albumNo;
    }

    @Override
    public final RequestHandle createHandle()
    {
        // The handle gets its own parser instance, and createParser returns another, so no parser
        // is shared between them.
        return new ProtocolRequest2(protocolName, new QueryAlbumCommentParser(), true);
    }

    @Override
    public final ResultParser createParser()
    {
        return new QueryAlbumCommentParser();
    }

    @Override
    public final String buildUrl()
    {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("albumno", albumNo);
        // The page is parsed from its text here, with 0 as the fallback.
        return ProtocolClient.buildUrl(pp, "qcomparam", getPageId(), NumberParser.parseInt(getPage(), 0),
                getPageSize());
    }
}
