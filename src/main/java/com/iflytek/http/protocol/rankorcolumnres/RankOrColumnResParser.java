/*
 * Turns the JSON reply into a QueryRankOrColumnResResult. The "result" block fills the base status
 * fields, and each object in the "wks" array becomes a RingResItem in array order.
 */
package com.iflytek.http.protocol.rankorcolumnres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ClassName: RankOrColumnResParser.java<br>
 * Description: 热门作品或者专辑作品解析类<br>
 */
public final class RankOrColumnResParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        JSONObject obj = detayobject.getJSONObject("result");
        QueryRankOrColumnResResult result = new QueryRankOrColumnResResult();
        fillBaseResult(result, obj);
        // Without a "wks" key the result keeps the list it was created with. With the key present,
        // the list is replaced even if the array is empty.
        if (detayobject.containsKey("wks")) {
            Iterator<Object> it = detayobject.getJSONArray("wks").iterator();
            result.mResItems = new ArrayList<RingResItem>();
            while (it.hasNext()) {
                JSONObject resobj = (JSONObject) it.next();
                // Null array entries are skipped, so the list can be shorter than the array.
                if (resobj != null) {
                    RingResItem item = new RingResItem(resobj);
                    result.mResItems.add(item);
                }
            }
        }
        return result;
    }
}
