/*
 * Turns a JSON reply into a QueryColumnResResult. The "result" object fills the shared status and
 * paging fields, and each non-null object in the "wks" array becomes a RingResItem, in reply
 * order. When "wks" is absent or null, the wks field keeps whatever value the new result object
 * gave it.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class ColumnResParser extends JsonResultParser {

	@Override
	protected final BaseResult parse(String str) {
		JSONObject obj = JSONObject.parseObject(str);
		JSONObject resultObj = obj.getJSONObject("result");
		QueryColumnResResult result = new QueryColumnResResult();
		if (resultObj != null) {
			parseBaseResult(result, resultObj);
		}
		if (obj.containsKey("wks")) {
			JSONArray array = obj.getJSONArray("wks");
			if (array != null) {
				Iterator<Object> it = array.iterator();
				result.wks = new ArrayList<RingResItem>();
				while (it.hasNext()) {
					JSONObject o = (JSONObject) it.next();
					if (o != null) {
						RingResItem colres = new RingResItem(o);
						result.wks.add(colres);
					}
				}
			}
		}
		return result;
	}

}
