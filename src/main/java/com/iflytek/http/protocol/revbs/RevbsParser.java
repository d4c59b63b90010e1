/*
 * Parses the q_revbs reply. The "result" block fills the base status, and each non-null object in
 * the "revbs" array becomes a RevbItem in QueryRevbsResult.mList, keeping array order.
 */
package com.iflytek.http.protocol.revbs;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ClassName: RevbsParser.java<br>
 * Description: q_revbs请求结果解析器。<br>
 */
public final class RevbsParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        JSONObject obj = detayobject.getJSONObject("result");
        QueryRevbsResult result = new QueryRevbsResult();
        fillBaseResult(result,obj);
        // When "revbs" is absent, mList stays as QueryRevbsResult created it. When present, it is
        // replaced with a new list.
        if (detayobject.containsKey("revbs")) {
            Iterator<Object> it = detayobject.getJSONArray("revbs").iterator();
            result.mList = new ArrayList<RevbItem>();
            while (it.hasNext()) {
                JSONObject revbobj = (JSONObject) it.next();
                if (revbobj != null) {
                    RevbItem item = new RevbItem(revbobj);
                    result.mList.add(item);
                }
            }
        }
        return result;
    }
}
