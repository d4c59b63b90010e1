/*
 * Turns a talent-rank JSON reply into a QueryTalentsRankResult: base status fields are filled from
 * the top-level object, then each object in the "data" array becomes an AuthorItem, kept in server
 * order.
 */
package com.iflytek.http.protocol.querytalentrank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.wxauth.WxAuthResultParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class TalentRankParser extends WxAuthResultParser{
	@Override
	protected BaseResult parseJson(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        if (jsonObject == null) {
            return null;
        }
        QueryTalentsRankResult result = new QueryTalentsRankResult();
        fillBaseFields(result, jsonObject);
        // When "data" is absent or null, the list is not assigned here; when the array is present,
        // a fresh list is made even if it is empty.
        if (jsonObject.containsKey("data")) {
        	JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null) {
                Iterator<Object> iterator = jsonArray.iterator();
                result.mTalentRankList = new ArrayList<AuthorItem>();
                while (iterator.hasNext()) {
                    // Each array element must be a JSON object, since any other element type fails
                    // this cast; null elements are skipped below.
                    JSONObject innerObject = (JSONObject) iterator.next();
                    if (innerObject != null) {
                        AuthorItem item = new AuthorItem(innerObject);
                        result.mTalentRankList.add(item);
                    }
                }
            }
        }

        return result;
	}
}
