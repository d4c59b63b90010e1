/*
 * Holds a user profile response with every field as a string: openid, nickname, sex, province,
 * city, country, avatar URL, privilege, language and unionid.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WxUserInfoBean {
	/**
	 * Every field carries serialize = false, so fastjson output of this bean omits all of them,
	 * while parsing still fills them.
	 */
	@JSONField(serialize = false)
	public String openid = null;

	@JSONField(serialize = false)
	public String nickname = null;

	@JSONField(serialize = false)
	public String sex = null;

	@JSONField(serialize = false)
	public String province = null;

	@JSONField(serialize = false)
	public String city = null;

	@JSONField(serialize = false)
	public String country = null;

	@JSONField(serialize = false)
	public String headimgurl = null;

	@JSONField(serialize = false)
	public String privilege = null;

	@JSONField(serialize = false)
	public String language = null;

	@JSONField(serialize = false)
	public String unionid = null;

}
