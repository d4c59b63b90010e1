/*
 * Holds a token response as strings: access and refresh token, expiry, openid, scope and unionid.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WxAccessBean {
	@JSONField(serialize = false)
	public String access_token = null;
	@JSONField(serialize = false)
	public String expires_in = null;
	@JSONField(serialize = false)
	public String refresh_token = null;
	@JSONField(serialize = false)
	public String openid = null;
	@JSONField(serialize = false)
	public String scope = null;
	@JSONField(serialize = false)
	public String unionid = null;

}
