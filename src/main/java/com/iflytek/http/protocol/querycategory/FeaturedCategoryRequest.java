/*
 * Builds the featured-category query. The config key goes into the main parameters as categoryid,
 * while start and the count string go into the extra parameters. The cache id is derived from the
 * key.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;

/**
 * Category request (type 115) for the categories that a config key names (e.g.
 * FEATURED_RINGS_CATEGORY_ID), up to mCount of them; the reply is a QueryCategoryResult.
 */
public class FeaturedCategoryRequest extends QueryCategoryRequest
{
    public static final int REQUEST_TYPE = 115;

    public int mRequestType = REQUEST_TYPE;
    public String mCount = "";
    public String mConfigKey = FEATURED_RINGS_CATEGORY_ID;

    public FeaturedCategoryRequest()
    {
        _requestName = "query_featured_category";
        _requestTypeId = REQUEST_TYPE;
    }

    @Override
    public String getCacheId()
    {
        // An explicitly set cache id wins; otherwise name and key are joined, e.g. key "k1" gives
        // "query_featured_category_k1", so each key is cached on its own.
        return mCacheId != null ? mCacheId : _requestName + "_" + mConfigKey;
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams extParams = new ProtocolParams();
        extParams.addIntParam("start", getStart());
        extParams.addStringParam("count", mCount);

        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("categoryid", mConfigKey);
        return new BusinessLogicalProtocol().packRequest(protocolParams, extParams);
    }
}
