/*
 * Turns a JSON response string into an S_RingShow_Result. The "result" object feeds the shared
 * status fields through parseBaseResult. Then the top-level "id", "coin" and "shurl" keys fill the
 * detail fields, each only when the key is present, so an absent key leaves the result's default
 * value.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.utility.NumberParser;

/**
 * 解析独立精灵id、金币数及分享链接
 * 
 */
public final class RingShowDetailParser2 extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String str) {
        JSONObject item = JSONObject.parseObject(str);
        JSONObject jresult = item.getJSONObject("result");

        S_RingShow_Result result = new S_RingShow_Result();
        // When "result" is missing, fastjson's getJSONObject yields null, and parseBaseResult is
        // called with that null.
        parseBaseResult(result, jresult);

        if(item.containsKey("id"))
        {
            result.id = item.getString("id");
        }
        if(item.containsKey("coin"))
        {
            // NumberParser is given 0 as its fallback for the coin string.
            result.coin = NumberParser.parseInt(item.getString("coin"), 0);
        }
        if(item.containsKey("shurl"))
        {
            result.shurl = item.getString("shurl");
        }
        return result;
    }
}
