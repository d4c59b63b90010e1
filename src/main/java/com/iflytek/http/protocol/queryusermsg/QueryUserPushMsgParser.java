/*
 * Parses the JSON reply of the message query into a QueryUserPushMsgResult. Status and paging come
 * from the "result" object, or from the root when that object is absent. Each non-null entry of
 * "pushmsgs" is wrapped and added, and "author" and "remain" are copied as they are.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;

/**
 * Reads a page of the user's messages: the "result" member (status and paging), the messages
 * ("pushmsgs"), the user ("author") and the rewards left ("remain").
 */
public final class QueryUserPushMsgParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(String json) {
		JSONObject obj = JSONObject.parseObject(json);
		if (obj == null) {
			// Null when the text yields no JSON object.
			return null;
		}
		QueryUserPushMsgResult result = new QueryUserPushMsgResult();
		JSONObject resultObj = obj.getJSONObject("result");
		// Falling back to the root lets replies whose status fields sit at the top level still be
		// read.
		fillBaseResult(result, resultObj != null ? resultObj : obj);
		JSONArray array = obj.getJSONArray("pushmsgs");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Null entries of the array are skipped rather than wrapped.
				if (o != null) {
					result.addMessage(new QueryUserPushMsgResult.BaiduUserPushMessageWrapper(o));
				}
			}
		}
		JSONObject author = obj.getJSONObject("author");
		if (author != null) {
			result.mAuthor = new AuthorItem(author);
		}
		// Kept as a string; it is null when the key is absent.
		result.mRemainRewards = obj.getString("remain");
		return result;
	}
}
