/*
 * Turns the JSON reply for one page of a comment's replies into a QueryReplyResult, making each
 * object of the "recom" array a ReComment.
 */
package com.iflytek.http.protocol.queryreplay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

import java.util.ArrayList;

/**
 * Reads a page of replies: the "result" member (status and paging) and the "recom" array.
 */
public final class QueryReplyParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(String json) {
		JSONObject obj = JSONObject.parseObject(json);
		if (obj == null) {
			// Text that parses to null yields null, not an empty result.
			return null;
		}
		QueryReplyResult result = new QueryReplyResult();
		JSONObject resultObj = obj.getJSONObject("result");
		// Without a "result" object, the base fields are read from the root itself.
		fillBaseResult(result, resultObj != null ? resultObj : obj);
		// The list is created before any item is added, so it exists even when "recom" is missing;
		// null array entries are skipped.
		result.mRecommentList = new ArrayList<ReComment>();
		JSONArray array = obj.getJSONArray("recom");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = array.getJSONObject(i);
				if (o != null) {
					result.addItem(new ReComment(o));
				}
			}
		}
		return result;
	}
}
