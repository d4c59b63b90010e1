package com.iflytek.http.protocol.saveshareinfo;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the common status fields from the "result" object and the share page address ("url")
 * and share id ("id") from the top level; an absent key leaves its field null.
 */
public final class SaveShareInfoParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(final String reponseBody) {
		JSONObject jsonObject = JSONObject.parseObject(reponseBody);
		if (jsonObject == null) {
			return null;
		}
		SaveShareInfoResult result = new SaveShareInfoResult();
		parseCommonFields(result, jsonObject.getJSONObject("result"));
		if (jsonObject.containsKey("url")) {
			result.mShareUrl = jsonObject.getString("url");
		}
		if (jsonObject.containsKey("id")) {
			result.mShareId = jsonObject.getString("id");
		}
		return result;
	}
}
