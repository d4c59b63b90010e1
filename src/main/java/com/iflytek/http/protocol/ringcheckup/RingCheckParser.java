/*
 * Reads the rating reply for a work. Besides the base status it copies score, id, img and tip, and
 * also turns the score into an int.
 */
package com.iflytek.http.protocol.ringcheckup;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * ClassName: RingCheckParser.java<br>
 * Description: 作品测评结果解析类<br>
 */
public final class RingCheckParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        BaseResult result = null;
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        JSONObject obj = detayobject.getJSONObject("result");
        RingCheckResult item = new RingCheckResult();
        fillBaseResult(item,obj);
        // score keeps the raw string while mScore holds its number. A blank score leaves mScore
        // untouched, and non-numeric text gives -1; for example, "85" gives 85 and "n/a" gives -1.
        if (detayobject.containsKey("score")) {
            item.score = detayobject.getString("score");
            if (StringUtils.isNotBlank(item.score)) {
                item.mScore = NumberParser.parseInt(item.score, -1);
            }
        }
        if (detayobject.containsKey("id")) {
            item.id = detayobject.getString("id");
        }
        if (detayobject.containsKey("img")) {
            item.img = detayobject.getString("img");
        }
        if (detayobject.containsKey("tip")) {
            item.tip = detayobject.getString("tip");
        }
        // The object returned is always a RingCheckResult, though it is typed as BaseResult.
        result = item;
        return result;
    }
}
