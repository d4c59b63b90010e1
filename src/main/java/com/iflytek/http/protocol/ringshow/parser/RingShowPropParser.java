/*
 * Parses the reply to a prop request into a P_Prop_Result, which holds only the status block taken
 * from "result".
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.response.P_Prop_Result;

/**
 * ClassName: RingShowPropParser.java<br>
 * Description: 道具请求结果解析类<br>
 */
public final class RingShowPropParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        // Input that parses to null returns null instead of a result, before "result" is read.
        if (detayobject == null) {
            return null;
        }
        JSONObject obj = detayobject.getJSONObject("result");
        P_Prop_Result result = new P_Prop_Result();
        fillBaseResult(result,obj);
        return result;
    }
}
