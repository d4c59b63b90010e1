/*
 * Turns a works reply into an ExcWorkRingListResult. Status and paging come from "result", or from
 * the root when that object is missing. Each object in "wks" becomes a RingResItem, in reply
 * order.
 */
package com.iflytek.http.protocol.queryexcwork;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * Reads a page of an exclusive page's works: the "result" member (status and paging) and the
 * rings ("wks").
 */
public final class ExcWorkRingListParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(String json) {
		JSONObject obj = JSONObject.parseObject(json);
		if (obj == null) {
			return null;
		}
		ExcWorkRingListResult result = new ExcWorkRingListResult();
		JSONObject resultObj = obj.getJSONObject("result");
		fillBaseResult(result, resultObj != null ? resultObj : obj);
		JSONArray array = obj.getJSONArray("wks");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Null entries in the array are skipped, so the list can be shorter than "wks".
				if (o != null) {
					result.mResItems.add(new RingResItem(o));
				}
			}
		}
		return result;
	}
}
