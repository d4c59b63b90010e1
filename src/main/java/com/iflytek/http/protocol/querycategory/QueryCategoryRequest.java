/*
 * Builds a cached request (type id 81) that asks for the contents of one category, starting at an
 * offset. The category id goes in the main parameters, while start and an empty count go in the
 * extension parameters. getRequestHandler supplies the handler that builds the URL and parses the
 * reply.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;

public class QueryCategoryRequest extends HasCacheRequest
{
    public static final String FEATURED_RINGS_CATEGORY_ID = "FeaturedRingsCategoryId";
    public static final String DIY_PATTEN_CATEGORY_ID = "DiyPattenCategoryId";
    public static final String TAOBAO_CATEGORY_ID = "RingTaoBaoCategoryId";
    
	/**
	 * Starts empty so that getPostContent never packs a null id.
	 */
	private String mCategoryId = "";
	public QueryCategoryRequest()
	{
		_requestName = "query_category_request";
		_requestTypeId = 81;
	}

	public void setCatgoryId(String catgegoryId)
	{
		// A null argument is ignored and the previous id is kept.
		if (catgegoryId != null)
		{
			mCategoryId = catgegoryId;
		}
	}

	public String getCatgoryId()
	{
		return mCategoryId;
	}

	@Override
	public String getPostContent()
	{
		BusinessLogicalProtocol mProtocol;
		ProtocolParams protocolParams;
		protocolParams = new ProtocolParams();

		ProtocolParams extParams;
		extParams = new ProtocolParams();
		// The start offset comes from the base class and is sent as an int, unlike the
		// string-valued parameters.
		extParams.addIntParam("start", getStart());
		extParams.addStringParam("count", "");

		mProtocol = new BusinessLogicalProtocol();

		protocolParams.addStringParam("categoryid", mCategoryId);
		return mProtocol.packRequest(protocolParams, extParams);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new QueryCategoryHandler();
	}

}
