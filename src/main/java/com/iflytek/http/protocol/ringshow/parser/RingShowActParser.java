/*
 * Parses the works within one ring show round. The "result" block fills the base status, each
 * non-null object in "rs" becomes a RingShowItem, and the "act" object describing the round is
 * stored as a RingShowAct.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Act_Result;

import java.util.ArrayList;

/**
 * ClassName: RingShowActParser.java<br>
 * Description: 届别内作品列表请求结果解析类<br>
 */
public final class RingShowActParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        JSONObject obj = detayobject.getJSONObject("result");
        Q_RingShow_Act_Result result = new Q_RingShow_Act_Result();
        fillBaseResult(result,obj);
        if (detayobject.containsKey("rs")) {
            JSONArray array = detayobject.getJSONArray("rs");
            // A present but null "rs" leaves mRingShowList as the result object created it.
            if (array != null) {
                result.mRingShowList = new ArrayList<RingShowItem>();
                // The double cast lets the array be walked as JSONObjects, so a non-object element
                // would throw ClassCastException here instead of being skipped.
                for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
                    if (object != null) {
                        RingShowItem subItem = new RingShowItem(object);
                        result.mRingShowList.add(subItem);
                    }
                }
            }
        }
        // The act is read independently of "rs", so a reply can carry the act with no works, or
        // works with no act.
        if (detayobject.containsKey("act")) {
            RingShowAct ria = new RingShowAct(detayobject.getJSONObject("act"));
            result.mAct = ria;
        }
        return result;
    }
}
