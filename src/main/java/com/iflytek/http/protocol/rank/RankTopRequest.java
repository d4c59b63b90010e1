/*
 * Serves two queries with one class, chosen by whether topId is null. A null topId asks for the
 * chart list (q_tops, code 240), which RankTopParser reads. A topId asks for one chart's rings
 * (q_top_res, code 244), which RankTopResParser reads. The body is a URL with the optional id and
 * category plus paging, under the tag "qpm".
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRankRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * Asks the charts of a category (no chart id), or a page of the rings of one chart (its id).
 */
public class RankTopRequest extends BaseRankRequest
{
    private final String mTopId;
    /**
     * Not final, and either setter may set it at any time before buildRequestBody.
     */
    private String mCategoryId;

    /** The charts. */
    public RankTopRequest()
    {
        this(null);
    }

    /** The rings of the chart of id topId. */
    public RankTopRequest(String topId)
    {
        mTopId = topId;
        // The name, code and parser all follow from mTopId alone, and mTopId is final, so they
        // cannot drift apart.
        requestName = topId == null ? "q_tops" : "q_top_res";
        requestCode = topId == null ? 240 : 244;
    }

    public void setCategoryId(String categoryId)
    {
        mCategoryId = categoryId;
    }

    /**
     * Does the same as setCategoryId.
     */
    public void setCategory(String categoryId)
    {
        mCategoryId = categoryId;
    }

    @Override
    public String buildRequestBody()
    {
        ProtocolParams params = new ProtocolParams();
        // Null parameters are left out. new RankTopRequest() with setCategoryId("5") sends only
        // catid=5 plus paging.
        if (mTopId != null)
        {
            params.addStringParam("id", mTopId);
        }
        if (mCategoryId != null)
        {
            params.addStringParam("catid", mCategoryId);
        }
        return ProtocolClient.buildUrl(params, "qpm", getPageId(), getPageIndex(), getPageSize());
    }

    @Override
    protected ResultParser createParser()
    {
        // Picks the parser by the same test as the constructor, so the q_tops reply goes to
        // RankTopParser and the q_top_res reply goes to RankTopResParser.
        return mTopId == null ? new RankTopParser() : new RankTopResParser();
    }

    @Override
    protected RequestHandle createHandle()
    {
        // Builds a new parser on each call.
        return new ProtocolRequest2(requestName, createParser(), true);
    }
}
