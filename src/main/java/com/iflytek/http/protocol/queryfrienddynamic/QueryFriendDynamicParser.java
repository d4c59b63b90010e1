package com.iflytek.http.protocol.queryfrienddynamic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads a friend dynamics reply: "result" with the status and the page fields, next to "dyms",
 * an array of entries, each read by FriendsDymInfo2(JSONObject).
 */
public final class QueryFriendDynamicParser extends JsonResultParser {

	@Override
	protected final BaseResult parse(String jsonStr) {
		QueryFriendDynamicResult rs = new QueryFriendDynamicResult();
		JSONObject root = JSONObject.parseObject(jsonStr);
		JSONObject result = root.getJSONObject("result");
		if (result != null) {
			rs.setStatus(result.getString("status"));
			rs.setReturnCode(result.getString("returncode"));
			rs.setReturnDesc(result.getString("returndesc"));
			rs.setPageId(result.getString("pgid"));
			rs.setPageIndex(result.getString("page"));
			rs.setHasMore(result.getString("hasmore"));
		}
		JSONArray items = root.getJSONArray("dyms");
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item != null) {
					rs.mDymList.add(new FriendsDymInfo2(item));
				}
			}
		}
		return rs;
	}
}
