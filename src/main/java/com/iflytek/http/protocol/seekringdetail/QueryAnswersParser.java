/*
 * Turns the JSON reply of the answer-query protocol into a QueryAnswersResult. Status and paging
 * fields come from the nested "result" object. The answer entries come from a top-level
 * "answerlist" array, and each one is wrapped as an AnswerInfo and appended in array order.
 */
package com.iflytek.http.protocol.seekringdetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.utility.NumberParser;

/**
 * 查找答彩详情解析器
 */
public final class QueryAnswersParser extends JsonResultParser {

	public QueryAnswersParser() {

	}

	@Override
	protected final BaseResult parseResult(final String reponseBody) {
		// The body must hold a "result" object, because jsObjectResult is used below without a
		// null check.
		JSONObject jsonObject = JSONObject.parseObject(reponseBody);
		JSONObject jsObjectResult = jsonObject.getJSONObject("result");
		QueryAnswersResult result = new QueryAnswersResult();

		if (jsObjectResult.containsKey("status")) {
			result.setStatus(jsObjectResult.getString("status"));
		}
		if (jsObjectResult.containsKey("returndesc")) {
			result.setReturnDesc(jsObjectResult.getString("returndesc"));
		}
		if (jsObjectResult.containsKey("returncode")) {
			result.setReturnCode(jsObjectResult.getString("returncode"));
		}
		if (jsObjectResult.containsKey("pgid")) {
			result.setPageId(jsObjectResult.getString("pgid"));
		}
		// Paging counts arrive as strings and are converted with 0 passed as the default, so
		// "pcount":"5" gives 5. An absent key leaves that result field untouched.
		if (jsObjectResult.containsKey("pcount")) {
			result.setPageCount(NumberParser.parseInt(jsObjectResult.getString("pcount"), 0));
		}
		if (jsObjectResult.containsKey("total")) {
			result.setTotal(NumberParser.parseInt(jsObjectResult.getString("total"), 0));
		}
		if (jsObjectResult.containsKey("pgsize")) {
			result.setPageSize(NumberParser.parseInt(jsObjectResult.getString("pgsize"), 0));
		}
		if (jsObjectResult.containsKey("page")) {
			result.setPageIndex(NumberParser.parseInt(jsObjectResult.getString("page"), 0));
		}
		// The list is read from the top level, beside "result" rather than inside it. A missing
		// key or a null array leaves mAnswerInfos empty.
		if (jsonObject.containsKey("answerlist")) {
			JSONArray answerList = jsonObject.getJSONArray("answerlist");
			if (answerList != null) {
				for (JSONObject jsobject : (Iterable<JSONObject>) (Iterable) answerList) {
					// Null elements are skipped, so the list can end up shorter than the array.
					if (jsobject != null) {
						QueryAskRingListResult.AnswerInfo answerInfo = new QueryAskRingListResult.AnswerInfo(jsobject);
						result.mAnswerInfos.add(answerInfo);
					}
				}
			}
		}
		return result;
	}
}
