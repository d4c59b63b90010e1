package com.iflytek.http.protocol.exchangevip;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the answer to ExchangeVipRequest: the status in "result", the days of VIP given in
 * "freedays" and the day the VIP ends in "enddate" (yyyy-MM-dd).
 */
public final class ExchangeVipParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		ExchangeVipResult result = new ExchangeVipResult();
		fillBaseResult(result, root.getJSONObject("result"));
		result.mFreeDays = root.getString("freedays");
		result.mEndDate = root.getString("enddate");
		return result;
	}
}
