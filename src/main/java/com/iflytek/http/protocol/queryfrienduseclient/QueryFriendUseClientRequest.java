/*
 * Request that sends a WeiboFriends object under the name queryfrienduseclient with type id 158.
 * getPostContent packs the friends object itself through BusinessLogicalProtocol, and
 * getRequestHandler reads the reply with QueryFriendUseClientParser.
 */
package com.iflytek.http.protocol.queryfrienduseclient;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

public class QueryFriendUseClientRequest extends BaseRequest {
	private WeiboFriends mFriends;
	public QueryFriendUseClientRequest(WeiboFriends friends){
		_requestTypeId = 158;
		_requestName = "queryfrienduseclient";
		mFriends = friends;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(this._requestName, new  QueryFriendUseClientParser());
	}

	@Override
	public String getPostContent() {
		return new BusinessLogicalProtocol().packRequest(mFriends);
	}

}
