/*
 * Builds the "deleteuserringwork" request, which deletes a user's ring work by work id, type and
 * user id. getPostContent packs the three fields, and BaseResultParser reads the reply. It uses
 * the same type id, 134, as DeleteRingRequest, so the two requests are told apart by request name
 * and params.
 */
package com.iflytek.http.protocol.delring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;

public class DeleteUserRingWorkRequest extends BaseRequest
{
	/** 作品id */
	private String mId;

	/** 作品类型 */
	private String mType;

	/** 用户userid */
	private String mUserId;

	/**
	 * 构造函数
	 * 
	 * @param id
	 * @param type
	 * @param userid
	 */
	public DeleteUserRingWorkRequest(String id, String type, String userid)
	{
		this.mId = id;
		this.mType = type;
		this.mUserId = userid;
		_requestName = "deleteuserringwork";
		_requestTypeId = 134;
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());// 输入xml解析
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("id", mId);
		// As in DeleteRingRequest, the work type is sent under "typeid".
		param.addStringParam("typeid", mType);
		param.addStringParam("userid", mUserId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(param);
	}
}
