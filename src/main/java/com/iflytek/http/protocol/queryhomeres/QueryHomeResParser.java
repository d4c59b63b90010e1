/*
 * Builds a QueryHomeResResult from reply JSON. Status and paging fields are copied from "result"
 * when that object is present. Each non-null "homeres" object becomes a KuRingResItem, in reply
 * order. The result is stamped through updateTime once the list is complete.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;

/**
 * Reads the home resources reply: "result" with the status and the page fields, next to "homeres",
 * an array of entries, each read by KuRingResItem(JSONObject).
 */
public final class QueryHomeResParser extends JsonResultParser {

	@Override
	protected final BaseResult parse(String jsonStr) {
		QueryHomeResResult rs = new QueryHomeResResult();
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
		// A fresh list is assigned even when "homeres" is absent, so the field is never null after
		// parsing.
		rs.mKuRingResList = new ArrayList<KuRingResItem>();
		JSONArray items = root.getJSONArray("homeres");
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item != null) {
					rs.mKuRingResList.add(new KuRingResItem(item));
				}
			}
		}
		rs.updateTime();
		return rs;
	}
}
