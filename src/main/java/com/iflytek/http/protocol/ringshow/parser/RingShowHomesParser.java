/*
 * Turns the JSON reply of the ring show square's home page into a Q_RingShow_Homes_Result. It
 * reads the status fields from "result", then each object of "acts" as a RingShowAct and each
 * object of "rs" as a RingShowItem, in the server's order. An empty body, or one that fastjson
 * reads as null, gives null instead of a result.
 */
package com.iflytek.http.protocol.ringshow.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Homes_Result;

/**
 * 铃声MV广场首页结果解析：acts 为横幅活动，rs 为铃声MV。
 */
public final class RingShowHomesParser extends JsonResultParser {

    @Override
    protected final BaseResult parseResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject root = JSONObject.parseObject(json);
        if (root == null) {
            return null;
        }
        Q_RingShow_Homes_Result result = new Q_RingShow_Homes_Result();
        // The "result" object is passed to the base reader as it is, even when the key is absent.
        fillBaseResult(result, root.getJSONObject("result"));
        JSONArray acts = root.getJSONArray("acts");
        // A missing array leaves its list empty, because the result creates both lists up front;
        // null entries are skipped, so acts [{…}, null] yields one act.
        if (acts != null) {
            for (int i = 0; i < acts.size(); i++) {
                JSONObject object = acts.getJSONObject(i);
                if (object != null) {
                    result.mRingShowActList.add(new RingShowAct(object));
                }
            }
        }
        JSONArray shows = root.getJSONArray("rs");
        if (shows != null) {
            for (int i = 0; i < shows.size(); i++) {
                JSONObject object = shows.getJSONObject(i);
                if (object != null) {
                    result.mRingShowList.add(new RingShowItem(object));
                }
            }
        }
        return result;
    }
}
