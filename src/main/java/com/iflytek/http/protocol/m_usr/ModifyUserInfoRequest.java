/*
 * Packs a profile change for the signed-in user. The user id comes from AppSession when the body
 * is built, and "sex" and "sign" are added only when given, so one request can change either or
 * both. The reply is read by a plain ResultParser.
 */
package com.iflytek.http.protocol.m_usr;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.ui.AppSession;

/**
 * 修改当前用户的性别或签名，null 的一项不改。回复只有状态。
 */
public class ModifyUserInfoRequest extends BaseRequest
{
	public final int requestTypeId = 94;

	/** 性别，null 不改 */
	public final String gender;

	/** 签名，null 不改 */
	public final String sign;

	public ModifyUserInfoRequest(String gender, String sign)
	{
		_requestName = "modifyuserinfo";
		_requestTypeId = requestTypeId;
		this.gender = gender;
		this.sign = sign;
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", AppSession.getInstance().getUserId());
		if (gender != null)
		{
			params.addStringParam("sex", gender);
		}
		// For example, a sign of a]]>b is sent as <![CDATA[a]]]]><![CDATA[>b]]>, which reads back
		// as a]]>b.
		if (sign != null)
		{
			// 签名中的"]]>"拆开，避免提前结束CDATA段
			params.addStringParam("sign", "<![CDATA[" + sign.replace("]]>", "]]]]><![CDATA[>") + "]]>");
		}
		BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
		return protocol.packRequest(params);
	}

	@Override
	protected ResultParser createParser()
	{
		return new ResultParser();
	}
}
