/*
 * Reads the reply to sharing a rated work: the base status from "result", plus the share number
 * and share URL when they are present.
 */
package com.iflytek.http.protocol.ringcheckshare;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * ClassName: RingCheckShareParser.java<br>
 * Description: 作品测评分享请求结果解析类<br>
 */
public final class RingCheckShareParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        JSONObject obj = detayobject.getJSONObject("result");
        RingCheckShareResult result = new RingCheckShareResult();
        fillBaseResult(result,obj);
        // Either key may be missing, and the matching field then keeps its initial value.
        if (detayobject.containsKey("shrno")) {
            result.shrno = detayobject.getString("shrno");
        }
        if (detayobject.containsKey("shrurl")) {
            result.shrurl = detayobject.getString("shrurl");
        }
        return result;
    }
}
