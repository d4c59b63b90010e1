/*
 * Builds the "queryringdiyprotocol" request with type id 135, which asks for the ring-DIY user
 * agreement. getPostContent sends the caller number and version number as "caller" and
 * "versionno". QueryRingDiyProtocolParser reads the reply into a QueryRingDiyProtocolResult.
 */
package com.iflytek.http.protocol.diyprotocol;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;

public class QueryRingDiyProtocolRequest extends BaseRequest
{

	private String mCaller;

	private String mVersionNo;

	/**
	 * 查询彩铃定制用户协议
	 * 
	 * @param mCaller
	 *            主叫号码
	 * @param versionNo
	 *            版本号
	 */
	public QueryRingDiyProtocolRequest(String mCaller, String versionNo)
	{
		super();

		this.mCaller = mCaller;
		this.mVersionNo = versionNo;

		_requestName = "queryringdiyprotocol";
		_requestTypeId = 135;
	}

	/**
	 * 获取请求post参数
	 * 
	 * @return 返回bli包装后的协议参数
	 */
	@Override
	public String getPostContent()
	{
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("caller", this.mCaller);
		param.addStringParam("versionno", this.mVersionNo);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(param);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new BaseRequestHandlerHelper(_requestName, new QueryRingDiyProtocolParser());
	}
}
