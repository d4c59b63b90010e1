/*
 * Turns a search-tips JSON reply into a SearchTipResult. The nested "result" object is handed to
 * fillBaseResult for the base fields, and two string arrays supply the voice hot keys and the
 * voice tips.
 */
package com.iflytek.http.protocol.querysearchtips;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;

public final class QuerySearchTipsParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String json) // 父类方法使用protected
    {
        JSONObject rootJson = JSONObject.parseObject(json);
        JSONObject resultJson = rootJson.getJSONObject("result");
        SearchTipResult r = new SearchTipResult();
        fillBaseResult(r, resultJson);

        // Both arrays sit at the root beside "result", not inside it; a missing key leaves the
        // field as SearchTipResult initializes it.
        if (rootJson.containsKey("vwd"))
            r.mVoiceHotKeys = (ArrayList<String>) JSON.parseArray(rootJson.getString("vwd"), String.class);

        if (rootJson.containsKey("tipwd"))
            r.mVoiceTips = (ArrayList<String>) JSON.parseArray(rootJson.getString("tipwd"), String.class);

        return r;
    }
}
