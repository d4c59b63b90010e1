/*
 * Turns a JSON reply into a QueryColumnListResult: the "result" object fills the shared status and
 * paging fields through parseBaseResult, and each non-null entry of the "cols" array becomes a
 * Column in reply order. The finished list is then checked against each column's time window.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class ColumnListParser extends JsonResultParser {

	@Override
	protected final BaseResult parse(String str) {
		JSONObject obj = JSONObject.parseObject(str);
		JSONObject resultObj = obj.getJSONObject("result");
		QueryColumnListResult result = new QueryColumnListResult();
		if (resultObj != null) {
			parseBaseResult(result, resultObj);
		}
		if (obj.containsKey("cols")) {
			JSONArray array = obj.getJSONArray("cols");
			if (array != null) {
				Iterator<Object> it = array.iterator();
				result.cols = new ArrayList<Column>();
				while (it.hasNext()) {
					JSONObject o = (JSONObject) it.next();
					if (o != null) {
						Column col = new Column(o);
						result.cols.add(col);
					}
				}
				// Passing false keeps out-of-window columns in the list, and the returned flag is
				// not used here.
				result.updateDataList(false);
			}
		}
		return result;
	}

}
