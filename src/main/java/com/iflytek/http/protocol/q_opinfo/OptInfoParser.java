/*
 * Parses a JSON reply into an OptInfoResult. fastjson binds fields by name, and the raw reply text
 * is kept in mRetTxt. A nested "result" object, when present, goes through the inherited
 * parseResult before trim runs.
 */
package com.iflytek.http.protocol.q_opinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 运营商查询解析器
 * 
 */
public final class OptInfoParser extends JsonResultParser
{
    
	@Override
	public BaseResult parse(String json)
	{
		OptInfoResult result = JSON.parseObject(json, OptInfoResult.class);
		result.mRetTxt = json;
		JSONObject obj = JSON.parseObject(json);
		if (obj.containsKey("result"))
		{
			parseResult(result, obj.getJSONObject("result"));
		}
		result.trim();
		return result;
	}
}
