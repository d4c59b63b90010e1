package com.iflytek.http.protocol.querymobilecaller;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the answer to QueryMobileCallerRequest: the status in "result" and the number in
 * "caller".
 */
public final class QueryMobileCallerParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		QueryMobileCallerResult result = new QueryMobileCallerResult();
		fillBaseResult(result, root.getJSONObject("result"));
		result.caller = root.getString("caller");
		return result;
	}
}
