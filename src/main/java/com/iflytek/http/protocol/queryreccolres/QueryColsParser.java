/*
 * Parses the JSON reply for recommended columns into a QueryColResResult. fillPageFields sets the
 * paging fields, the inherited version is copied to mVersion, and each object of the "data" array
 * becomes a Colres under mColres.cols.
 */
package com.iflytek.http.protocol.queryreccolres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.wxauth.WxAuthResultParser;

import java.util.ArrayList;

/**
 * 推荐栏目的应答：分页字段、版本号（version），"data" 数组里是各子栏目，放进 mColres.cols。
 */
public final class QueryColsParser extends WxAuthResultParser {

	@Override
	protected BaseResult parseJson(String jsonText) {
		QueryColResResult result = new QueryColResResult();
		JSONObject json = JSONObject.parseObject(jsonText);
		// Text that parses to null gives a result with mColres unset, which isEmpty reports as
		// empty.
		if (json == null) {
			return result;
		}
		fillPageFields(result, json);
		result.mVersion = result.version;
		// Once the JSON is read, cols is a list even without a "data" array; null entries in the
		// array are skipped.
		result.mColres = new Colres();
		result.mColres.cols = new ArrayList<Colres>();
		JSONArray data = json.getJSONArray("data");
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				JSONObject obj = data.getJSONObject(i);
				if (obj != null) {
					result.mColres.cols.add(new Colres(obj));
				}
			}
		}
		return result;
	}
}
