/*
 * Response bean holding the result header under the key result, plus shwd, shrno and shrurl.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ExchangeVipShareBean {

	@JSONField(name = "result")
	public BaseResultBean mBaseResult;

	public String shwd;
	public String shrno;
	public String shrurl;
}
