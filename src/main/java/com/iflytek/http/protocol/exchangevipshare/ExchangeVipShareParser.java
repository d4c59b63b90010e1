package com.iflytek.http.protocol.exchangevipshare;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the answer to ExchangeVipShareRequest: the status in "result", the text to share in
 * "shwd" and the page to share in "shrurl".
 */
public final class ExchangeVipShareParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		ExchangeVipShareResult result = new ExchangeVipShareResult();
		fillBaseResult(result, root.getJSONObject("result"));
		result.shwd = root.getString("shwd");
		result.shrurl = root.getString("shrurl");
		return result;
	}
}
