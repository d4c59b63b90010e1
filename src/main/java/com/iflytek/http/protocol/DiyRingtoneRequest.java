package com.iflytek.http.protocol;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.openring.OpenRingParser;

/**
 * Opens the DIY ring service for a caller, request type 104; the reply is read by OpenRingParser.
 */
public class DiyRingtoneRequest extends BaseRequest
{
	public static final int REQUEST_TYPE_ID = 104;

	private String mOpenCaller;
	private int mOpenType;
	private String mPackageType;
	private String mSource;

	/**
	 * @param caller
	 *            主叫号码
	 * @param type
	 *            开通类型：3同时开通彩铃，2只开原创
	 * @param packageType
	 *            套餐类型
	 * @param source
	 *            发起开通的页面
	 */
	public DiyRingtoneRequest(String caller, int type, String packageType, String source)
	{
		super();
		mOpenCaller = caller;
		mOpenType = type;
		mPackageType = packageType;
		mSource = source;
		_requestName = "opendiyring";
		_requestTypeId = REQUEST_TYPE_ID;
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("caller", mOpenCaller);
		param.addStringParam("opentype", String.valueOf(mOpenType));
		param.addStringParam("packagetype", mPackageType);
		param.addStringParam("src", mSource);
		return new BusinessLogicalProtocol().packRequest(param);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new BaseRequestHandlerHelper(_requestName, new OpenRingParser());
	}
}
