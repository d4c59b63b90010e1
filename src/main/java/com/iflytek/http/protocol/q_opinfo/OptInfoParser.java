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
	public BaseResult parse(String paramString)
	{
		OptInfoResult localOptInfoResult = JSON.parseObject(paramString, OptInfoResult.class);
		// Keeps the raw response text on the result alongside the fields bound from it.
		localOptInfoResult.mRetTxt = paramString;
		JSONObject localJSONObject = JSON.parseObject(paramString);
		// The "result" object is optional; without it only the bound fields remain, and trim still
		// runs.
		if (localJSONObject.containsKey("result"))
		{
			parseResult(localOptInfoResult, localJSONObject.getJSONObject("result"));
		}
		localOptInfoResult.trim();
		return localOptInfoResult;
	}
}
