/*
 * Turns reply JSON into a QueryExclusiveDetailResult. Status fields come from the "result" object,
 * or from the root when that object is absent. The "exc" object, when present, becomes the page
 * information.
 */
package com.iflytek.http.protocol.queryexclusivedetail;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads an exclusive page's detail: the "result" member and the page's information ("exc").
 */
public final class QueryExclusiveDetailParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(String json) {
		JSONObject obj = JSONObject.parseObject(json);
		if (obj == null) {
			// When parsing yields no object, the caller gets null rather than an empty result.
			return null;
		}
		QueryExclusiveDetailResult result = new QueryExclusiveDetailResult();
		JSONObject resultObj = obj.getJSONObject("result");
		fillBaseResult(result, resultObj != null ? resultObj : obj);
		JSONObject exc = obj.getJSONObject("exc");
		if (exc != null) {
			result.mExclusiveInfo = new QueryExclusiveDetailResult.ExclusiveInfo(exc);
		}
		return result;
	}
}
