package com.iflytek.http.protocol.bindaccount;

/**
 * 绑定或解绑一个帐号（bindtype "3" 为解绑），不带 token。requestTypeId 可由调用方换成自己的 id，
 * 回复按这个 id 送回；回复的样子同登录结果。
 */
public class BindAccountRequest extends BindRequest
{
	/** The id the reply is routed by; 151 unless the caller sets its own. */
	public int requestTypeId;

	public BindAccountRequest(String userId, String accType, String account, String bindType)
	{
		super(userId, null, accType, account, null, null, bindType);
		requestTypeId = _requestTypeId;
	}

	@Override
	public int getRequestTypeId()
	{
		return requestTypeId;
	}

	/** The text the request sends. */
	public String getRequestTag()
	{
		return getPostContent();
	}
}
