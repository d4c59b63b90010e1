/*
 * Parses the JSON reply to an answer. A body that parses to null gives a null result. Status
 * fields come from the result member, or from the root when that member is missing, and
 * mAnswerInfo stays null when there is no answer member.
 */
package com.iflytek.http.protocol.answerseekring;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/**
 * 答铃结果解析：状态在 "result" 里，新加的回答在顶层的 "answer" 里。
 */
public final class AnswerParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(final String body) {
		JSONObject root = JSONObject.parseObject(body);
		if (root == null) {
			return null;
		}
		AnswerResult result = new AnswerResult();
		JSONObject status = root.getJSONObject("result");
		fillBaseResult(result, status != null ? status : root);
		JSONObject answer = root.getJSONObject("answer");
		if (answer != null) {
			result.mAnswerInfo = new QueryAskRingListResult.AnswerInfo(answer);
		}
		return result;
	}
}
