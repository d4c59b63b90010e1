/*
 * Parses one page of the seek-ring list. A body that parses to null gives a null result. Status
 * and paging are read from the same object, and each non-null entry of asklist becomes an
 * AskRingItem, in array order.
 */
package com.iflytek.http.protocol.askringres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 求铃列表解析：状态和分页在 "result" 里，求铃在顶层的 "asklist" 里（每条见 AskRingItem）。
 */
public final class QueryAskRingListParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(final String body) {
		JSONObject root = JSONObject.parseObject(body);
		if (root == null) {
			return null;
		}
		QueryAskRingListResult result = new QueryAskRingListResult();
		JSONObject res = root.getJSONObject("result");
		// This is the result member when present, else the root itself, so a reply without it
		// still yields status and paging.
		JSONObject status = res != null ? res : root;
		fillBaseResult(result, status);
		// paging: pgid, page, pgsize, pgcount, total, hasmore
		result.parser(status);
		JSONArray list = root.getJSONArray("asklist");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				JSONObject item = list.getJSONObject(i);
				// Entries that are not objects come back null and are skipped, so the list holds
				// only parsed items.
				if (item != null) {
					result.mAskRingItems.add(new QueryAskRingListResult.AskRingItem(item));
				}
			}
		}
		return result;
	}
}
