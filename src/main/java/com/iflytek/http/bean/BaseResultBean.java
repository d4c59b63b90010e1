/*
 * Result header shared by the response beans; serialize = false keeps fastjson from writing these
 * fields out, while parsing still fills them.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseResultBean {

	@JSONField(serialize = false)
	public String status = null;

	@JSONField(serialize = false)
	public String returnCode = null;

	@JSONField(serialize = false)
	public String returnDesc = null;

	@JSONField(serialize = false)
	public int addmoney = 0;
}
