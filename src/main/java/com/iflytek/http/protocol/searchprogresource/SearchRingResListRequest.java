/*
 * Builds a paged keyword search for ring resources. The constructor fixes the request name and
 * type id 150 and keeps the keyword. getPostContent packs page, page size and keyword into the
 * body, and getRequestHandler pairs the request name with SearchRingResParser to read the reply.
 */
package com.iflytek.http.protocol.searchprogresource;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

/**
 * 按关键字分页搜索铃声资源请求
 */
public class SearchRingResListRequest extends BasePageRequest {
	private String mKeyWord;
	public SearchRingResListRequest(String keyword) {
		_requestName = "searchprogresource";
        _requestTypeId = 150;
        mKeyWord = keyword;
    }
    
    
	@Override
    public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new SearchRingResParser());
    }
    
	@Override
	public String getPostContent() {
		// The env params stay empty and only the data params carry values, but both are handed to
		// packRequest, unlike the other requests here, which pack data params alone.
		ProtocolParams envParams = new ProtocolParams();
        ProtocolParams dataParams = new ProtocolParams();
        dataParams.addStringParam("page", getPage());
        dataParams.addStringParam("pagesize", getPageSize());
        dataParams.addStringParam("keyword", mKeyWord);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(dataParams, envParams);
	}
}
