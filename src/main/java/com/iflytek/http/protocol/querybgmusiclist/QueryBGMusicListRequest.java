/*
 * Builds the paged background-music query of the ring editor. getPostContent packs the inherited
 * start index and the count (20 unless setCount changes it), and each reply goes to a new
 * QueryBGMusicListHandler.
 */
package com.iflytek.http.protocol.querybgmusiclist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * Asks the background music of the ring editor, count of them from the start index.
 */
public class QueryBGMusicListRequest extends HasCacheRequest
{
    public static final int DEFAULT_COUNT = 20;

    private int mCount = DEFAULT_COUNT;

    public QueryBGMusicListRequest()
    {
        _requestName = "querybgmusiclist";
        _requestTypeId = RequestTypeId.QUERY_BGMUSIC_LIST_RING;
    }

    public int getCount()
    {
        return mCount;
    }

    public void setCount(int count)
    {
        mCount = count;
    }

    @Override
    public String getPostContent()
    {
        // Values are read when the body is built, so setStart and setCount must come first; start
        // 0 with the default count asks for the first 20.
        ProtocolParams params = new ProtocolParams();
        params.addIntParam("start", getStart());
        params.addIntParam("count", mCount);
        return new BusinessLogicalProtocol().packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new QueryBGMusicListHandler();
    }
}
