/*
 * Response bean holding the result header under the key result, plus uid.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class QueryUidBean {

	@JSONField(name = "result")
	public BaseResultBean mBaseResult;

	public String uid;

}
