package com.iflytek.http.protocol.leaveword;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * The parsers of the leave-word replies: a word's detail ("result" with the paging of its
 * replies, and the word in "word"), and the answer to a new word ("result", and its id in
 * "wordid").
 */
final class LeaveWordParsers {

	private LeaveWordParsers() {
	}

	static final class DetailParser extends JsonResultParser {

		@Override
		protected final BaseResult parseResult(String json) {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj == null) {
				return null;
			}
			Q_leaveword_detail_Result result = new Q_leaveword_detail_Result();
			JSONObject resultObj = obj.getJSONObject("result");
			fillBaseResult(result, resultObj != null ? resultObj : obj);
			JSONObject word = obj.getJSONObject("word");
			if (word != null) {
				result.mLeaveWord = new LeaveWord(word);
			}
			return result;
		}
	}

	static final class AddParser extends JsonResultParser {

		@Override
		protected final BaseResult parseResult(String json) {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj == null) {
				return null;
			}
			S_leaveword_Result result = new S_leaveword_Result();
			JSONObject resultObj = obj.getJSONObject("result");
			fillBaseResult(result, resultObj != null ? resultObj : obj);
			result.wordid = obj.getString("wordid");
			return result;
		}
	}
}
