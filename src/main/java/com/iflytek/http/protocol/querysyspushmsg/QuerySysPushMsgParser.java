/*
 * Parses the JSON reply with fastjson and returns null when the text yields no object. Status and
 * paging come from the "result" member, or from the root when that member is missing. Each entry
 * of "pushmsgs" that comes back as an object becomes one wrapper, and null entries are skipped.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads a page of system push messages: the "result" member (status and paging) and the
 * messages ("pushmsgs").
 */
public final class QuerySysPushMsgParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(String json) {
		JSONObject obj = JSONObject.parseObject(json);
		if (obj == null) {
			return null;
		}
		QuerySysPushMsgResult result = new QuerySysPushMsgResult();
		JSONObject resultObj = obj.getJSONObject("result");
		fillBaseResult(result, resultObj != null ? resultObj : obj);
		JSONArray array = obj.getJSONArray("pushmsgs");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = array.getJSONObject(i);
				if (o != null) {
					result.addMessage(new QuerySysPushMsgResult.BaiduSystemPushMessageWrapper(o));
				}
			}
		}
		return result;
	}
}
