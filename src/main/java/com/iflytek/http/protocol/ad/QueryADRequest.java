/*
 * Asks for the ad list. The constructor sets the request name and type id, each getRequestHandler
 * call returns a new QueryADRequestHandler, and the body is an empty parameter set packed by
 * BusinessLogicalProtocol.
 */
package com.iflytek.http.protocol.ad;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 查询广告列表
 */
public class QueryADRequest extends BaseRequest {

	public QueryADRequest() {
		_requestName = "queryad";
		_requestTypeId = RequestTypeId.ADVERTISING_REQUEST_ID;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryADRequestHandler();
	}

	@Override
	public String getPostContent() {
		return new BusinessLogicalProtocol().packRequest(new ProtocolParams());
	}
}
