/*
 * Parses the vote record list. It reads the total count as a string from "cnt" and turns each
 * non-null object in "records" into a RingShowPresentHistory, in array order.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Present_Record_Result;

import java.util.ArrayList;

/**
 * ClassName: RingShowPresentRecordParser.java<br>
 * Description: 投票记录解析类<br>
 */
public final class RingShowPresentRecordParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        // A reply that parses to null yields a null result rather than an empty one.
        if (detayobject == null) {
            return null;
        }
        JSONObject obj = detayobject.getJSONObject("result");
        Q_Ringshow_Present_Record_Result result = new Q_Ringshow_Present_Record_Result();
        // fillBaseResult runs only when a "result" block exists. Without it, the base fields keep
        // their defaults while cnt and records are still read.
        if (obj != null) {
            fillBaseResult(result, obj);
        }
        if (detayobject.containsKey("cnt")) {
            // mTotal stays a string and is not parsed here, so a non-numeric count passes through
            // unchanged.
            result.mTotal = detayobject.getString("cnt");
        }
        if (detayobject.containsKey("records")) {
            JSONArray array = detayobject.getJSONArray("records");
            if (array != null) {
                result.mRecords = new ArrayList<RingShowPresentHistory>();
                for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
                    if (object != null) {
                        RingShowPresentHistory subItem = new RingShowPresentHistory(object);
                        result.mRecords.add(subItem);
                    }
                }
            }
        }
        return result;
    }
}
