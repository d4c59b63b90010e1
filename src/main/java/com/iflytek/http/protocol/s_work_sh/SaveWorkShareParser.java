package com.iflytek.http.protocol.s_work_sh;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the reply to saving a work's share: the "result" member, the share id ("shrno") and the
 * share page address ("shrurl").
 */
public final class SaveWorkShareParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(String json) {
		JSONObject obj = JSONObject.parseObject(json);
		if (obj == null) {
			return null;
		}
		SaveWorkShareResult result = new SaveWorkShareResult();
		JSONObject resultObj = obj.getJSONObject("result");
		fillBaseResult(result, resultObj != null ? resultObj : obj);
		result.shrno = obj.getString("shrno");
		result.shrurl = obj.getString("shrurl");
		result.mShareId = result.shrno;
		result.mShareUrl = result.shrurl;
		return result;
	}
}
