/*
 * Turns a JSON reply into a QueryCommentV5Result. Unlike the other parsers here, it reads the
 * "result" fields one by one instead of calling parseBaseResult. Status, return code, return
 * description, page id and hasmore are copied as strings, while pcount, total, pgsize and page are
 * parsed as integers with 0 given as the default. Each non-null object in the "comment" array then
 * becomes a CommentItem, in reply order.
 */
package com.iflytek.http.protocol.querycommentv5;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.utility.NumberParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class CommentV5Parser extends JsonResultParser {

	@Override
	protected final BaseResult parse(String str) {
		JSONObject obj = JSONObject.parseObject(str);
		JSONObject resultObj = obj.getJSONObject("result");
		QueryCommentV5Result result = new QueryCommentV5Result();

		// Each key is checked before it is read, so a field missing from the reply leaves the
		// result's own default in place rather than overwriting it with null.
		if (resultObj.containsKey("status")) {
			result.setStatus(resultObj.getString("status"));
		}
		if (resultObj.containsKey("returndesc")) {
			result.setReturnDesc(resultObj.getString("returndesc"));
		}
		if (resultObj.containsKey("returncode")) {
			result.setReturnCode(resultObj.getString("returncode"));
		}
		if (resultObj.containsKey("pgid")) {
			result.setPageId(resultObj.getString("pgid"));
		}
		if (resultObj.containsKey("pcount")) {
			result.setPageCount(NumberParser.parseInt(resultObj
					.getString("pcount"), 0));
		}
		if (resultObj.containsKey("total")) {
			result.setTotal(NumberParser.parseInt(resultObj
					.getString("total"), 0));
		}
		if (resultObj.containsKey("pgsize")) {
			result.setPageSize(NumberParser.parseInt(resultObj
					.getString("pgsize"), 0));
		}
		if (resultObj.containsKey("page")) {
			result.setPageIndex(NumberParser.parseInt(resultObj
					.getString("page"), 0));
		}
		if (resultObj.containsKey("hasmore")) {
			result.setHasMore(resultObj.getString("hasmore"));
		}

		if (obj.containsKey("comment")) {
			JSONArray array = obj.getJSONArray("comment");
			if (array != null) {
				Iterator<Object> it = array.iterator();
				// This replaces the empty list the result creates for itself. A reply without
				// "comment" therefore still yields an empty list rather than null.
				result.mCommentList = new ArrayList<CommentItem>();
				while (it.hasNext()) {
					JSONObject o = (JSONObject) it.next();
					if (o != null) {
						CommentItem item = new CommentItem(o);
						result.mCommentList.add(item);
					}
				}
			}
		}
		return result;
	}

}
