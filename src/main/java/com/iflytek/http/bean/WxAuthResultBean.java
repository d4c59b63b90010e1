package com.iflytek.http.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The reply to a WeChat sign-in: the shared result block, and the user's WeChat profile as a JSON
 * text (parsed again into WxUserInfoBean).
 */
public class WxAuthResultBean {
	@JSONField(serialize = false)
	public BaseResultBean result;
	@JSONField(serialize = false)
	public String wxuserinfo;
}
