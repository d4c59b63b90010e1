/*
 * Turns the JSON reply of the category-list query into a QueryCategoryListResult. It fills the
 * common result node, builds a Category for each "cats" element, and then refreshes the result's
 * validity window before returning it.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 我的推荐结果解析器
 */
public final class CategoryListParser extends JsonResultParser {
	@Override
	protected final BaseResult parseResult(String json) {
		JSONObject jobjRoot = JSONObject.parseObject(json);
		JSONObject jobjResult = jobjRoot.getJSONObject("result");

		QueryCategoryListResult result = new QueryCategoryListResult();
		/*
		 * 解析 result节点
		 */
		if (jobjResult != null) {
			parseResultNode(result, jobjResult);
		}

		if (jobjRoot.containsKey("cats")) {
			JSONArray jarryCats = jobjRoot.getJSONArray("cats");
			if (jarryCats != null) {
				Iterator<Object> iterator = jarryCats.iterator();
				result.cats = new ArrayList<Category>();
				while (iterator.hasNext()) {
					JSONObject jobjCell = (JSONObject) iterator.next();
					if (jobjCell != null) {
						Category category = new Category(jobjCell);
						// 只添加有子item的栏目
						if (category.cols != null && !category.cols.isEmpty()) {
							result.cats.add(category);
						}
					}
				}
			}
		}

		// updateTime must run first, because updateList compares the current time against
		// mStartTime/mEndTime. These start as "0", which does not parse and would mark the result
		// as changed. With false, no expired category or column is removed here, but a detected
		// change still rewrites the cached copy.
		result.updateTime();
		// 在展示之前重新设置下结果集是否在有效期内
		result.updateList(false);

		return result;
	}
}
