/*
 * Builds the "bindaccount" request with type id 151, which links an account to a user. The
 * constructor sets seven string fields once, and getPostContent packs them in a fixed order. The
 * reply is read with LoginResultParser, so a bind reply is parsed in the same form as a login
 * result.
 */
package com.iflytek.http.protocol.bindaccount;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.login.LoginResultParser;

public class BindRequest extends BaseRequest
{
	/** 用户id */
	private String mUserId;

	/** 用户token */
	private String mToken;

	/** 账号类型 */
	private String mAccType;

	/** 账号 */
	private String mAccount;

	/** 昵称 */
	private String mNickName;

	/** 头像URL地址 */
	private String mPicUrl;

	/** 绑定类型 */
	private String mBindType;
	/**
	 * These are the values meant for the bindtype argument. The constructor does not check them,
	 * so any string is sent as it stands.
	 */
	public static final String BINDTYPE_SUGGEST = "1";
	public static final String BINDTYPE_FORCE = "2";
	public static final String BINDTYPE_REMOVE = "3";

	/**
	 * 绑定请求
	 * 
	 * @param userid
	 * @param token
	 * @param acctype 账号类型
	 * @param account
	 * @param nickname
	 * @param picurl
	 * @param bindtype
	 */
	public BindRequest(String userid, String token, String acctype, String account,
			String nickname, String picurl, String bindtype)
	{
		_requestName = "bindaccount";
		_requestTypeId = 151;
		this.mUserId = userid;
		this.mToken = token;
		this.mAccType = acctype;
		this.mAccount = account;
		this.mNickName = nickname;
		this.mPicUrl = picurl;
		this.mBindType = bindtype;
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("userid", mUserId);
		param.addStringParam("token", mToken);
		param.addStringParam("acctype", mAccType);
		param.addStringParam("account", mAccount);
		param.addStringParam("nickname", mNickName);
		param.addStringParam("picurl", mPicUrl);
		param.addStringParam("bindtype", mBindType);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(param);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		// Each call creates a new handler and parser. No parser state is shared between calls.
		return new BaseRequestHandlerHelper(_requestName, new LoginResultParser()); // 输入xml解析
	}
}
