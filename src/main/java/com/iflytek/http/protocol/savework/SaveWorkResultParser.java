/*
 * Turns the JSON reply of the upload-work request into a SaveWorkResult. Status, return
 * description and return code come from the nested "result" object. Coin, work number, share URL
 * and the effect tips and time come from the top-level object. Each value is set only when its key
 * is present; otherwise it keeps SaveWorkResult's default.
 */
package com.iflytek.http.protocol.savework;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberParser;

public final class SaveWorkResultParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResponse(String response) {
		JSONObject jbase = JSONObject.parseObject(response);
		// fastjson returns null when "result" is absent, so the containsKey call below then throws
		// a NullPointerException.
		JSONObject result = jbase.getJSONObject("result");
		SaveWorkResult saveWorkResult = new SaveWorkResult();
		if (result.containsKey("status")) {
			saveWorkResult.setStatus(result.getString("status"));
		}
		if (result.containsKey("returndesc")) {
			saveWorkResult.setReturnDesc(result.getString("returndesc"));
		}
		if (result.containsKey("returncode")) {
			saveWorkResult.setReturnCode(result.getString("returncode"));
		}
		// "coin" is read twice. Here it is parsed to an int for mAddMoney with 0 as the fallback
		// argument, and below its raw string is kept in mCoin.
		if (jbase.containsKey("coin")) {
			saveWorkResult.mAddMoney = NumberParser.parseInt(
					jbase.getString("coin"), 0);
		}
		if (jbase.containsKey("wkno")) {
			saveWorkResult.mWorkNo = jbase.getString("wkno");
		}
		if (jbase.containsKey("shrurl")) {
			saveWorkResult.mShareUrl = jbase.getString("shrurl");
		}
		if (jbase.containsKey("coin")) {
			saveWorkResult.mCoin = jbase.getString("coin");
		}
		if (jbase.containsKey("efftips")) {
			saveWorkResult.mEfftips = jbase.getString("efftips");
		}
		if (jbase.containsKey("efftime")) {
			saveWorkResult.mEfftime = jbase.getString("efftime");
		}
		return saveWorkResult;
	}

}
