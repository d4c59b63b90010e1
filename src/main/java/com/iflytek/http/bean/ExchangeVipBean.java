/*
 * Response bean holding the result header under the key result, plus fdays and etime.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ExchangeVipBean {

	@JSONField(name = "result")
	public BaseResultBean mBaseResult;

	public String fdays;
	public String etime;
}
