/*
 * Builds the GET URL of queryuserpushmsg from the user id, the message types and the page id and
 * index. ProtocolRequest2 runs the request with a QueryUserPushMsgParser for the reply.
 * getRequestTypeId returns the public mRequestType, so a caller can change the id one request
 * reports.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 查询用户的消息, 分页, 可限定消息类型 (类型之间以逗号分隔, 空为全部).
 * 请求编号放在 mRequestType 中 (加载更多时由调用者改写)
 */
public final class QueryUserPushMsgRequest extends ProtocolRequest {

	/**
	 * Defaults to 205; getRequestTypeId returns whatever is stored here at call time.
	 */
	public int mRequestType = 205;

	private final String userId;
	private final String msgTypes;

	public QueryUserPushMsgRequest(String userId, String msgTypes) {
		// The first page: no page id and page index 0.
		this(userId, null, 0, msgTypes);
	}

	/**
	 * @param userId 用户编号
	 * @param pageId 分页编号, 首页为空
	 * @param pageIndex 页码, 从0开始
	 * @param msgTypes 消息类型
	 */
	public QueryUserPushMsgRequest(String userId, String pageId, int pageIndex, String msgTypes) {
		protocolName = "queryuserpushmsg";
		this.userId = userId;
		this.msgTypes = msgTypes;
		// The paging values are kept by the parent and read back in buildUrl through getPageId and
		// getPageIndex.
		setPageId(pageId);
		setPageIndex(pageIndex);
	}

	@Override
	public int getRequestTypeId() {
		return mRequestType;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(protocolName, new QueryUserPushMsgParser(), true);
	}

	@Override
	public final String buildUrl() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("userid", userId);
		pp.addStringParam("msgtypes", msgTypes);
		// Both parameters are added even when null, and the last argument is null.
		return ProtocolClient.buildUrl(pp, ProtocolClient.DEFAULT_TAG, getPageId(), getPageIndex(), null);
	}
}
