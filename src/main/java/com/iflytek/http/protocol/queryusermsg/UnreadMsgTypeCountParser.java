/*
 * Parses the unread-count reply: base status fields come from the nested "result" object, and each
 * "nums" entry becomes an UnReadMsgNum passed to the result's add, which sets the count of the
 * category whose joined code string matches.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class UnreadMsgTypeCountParser extends JsonResultParser {
    @Override
    protected BaseResult parseJson(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        // Starts from the four preset categories, so categories the reply never names keep a count
        // of 0.
        Q_unread_msgtype_count_Result finalResult = new Q_unread_msgtype_count_Result();
        JSONObject baseResult = jsonObject.getJSONObject("result");
        fillBaseFields(finalResult, baseResult);
        if (jsonObject.containsKey("nums")) {
            JSONArray array = jsonObject.getJSONArray("nums");
            if (array != null) {
                for (Object obj : array) {
                    JSONObject item = (JSONObject) obj;
                    UnReadMsgNum num = new UnReadMsgNum(item);
                    finalResult.add(num);
                }
            }
        }
        return finalResult;
    }
}
