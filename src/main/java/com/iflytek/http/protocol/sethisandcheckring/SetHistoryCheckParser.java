/*
 * Parses the JSON reply of the set-check protocol. Common status fields come from the nested
 * "result" object through parseCommonFields. Score, id, img and tip are copied as strings from the
 * top level when present.
 */
package com.iflytek.http.protocol.sethisandcheckring;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class SetHistoryCheckParser extends JsonResultParser {

	public SetHistoryCheckParser() {

	}

	@Override
	protected final BaseResult parseResult(final String reponseBody) {
		JSONObject jsonObject = JSONObject.parseObject(reponseBody);
		JSONObject jsObjectResult = jsonObject.getJSONObject("result");
		SetHistoryCheckResult result = new SetHistoryCheckResult();
		parseCommonFields(result, jsObjectResult);
		// An absent key leaves its field null, and getString reads even a numeric score as text.
		if (jsonObject.containsKey("score")) {
			result.mScore = jsonObject.getString("score");
		}

		if (jsonObject.containsKey("id")) {
			result.mId = jsonObject.getString("id");
		}

		if (jsonObject.containsKey("img")) {
			result.mImg = jsonObject.getString("img");
		}

		if (jsonObject.containsKey("tip")) {
			result.mTip = jsonObject.getString("tip");
		}
		return result;
	}
}
