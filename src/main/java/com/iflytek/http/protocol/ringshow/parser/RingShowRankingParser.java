/*
 * Parses the top-N ring show ranking. After the base status it stores the "sindex" string and
 * turns each non-null object of "rs" into a RingShowItem, also recording each item's id in mIds.
 * Empty input, or JSON that parses to null, returns null.
 */
package com.iflytek.http.protocol.ringshow.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;

import java.util.ArrayList;

/**
 * ClassName: RingShowRankingParser.java<br>
 * Description:TOP N 的铃声秀排行榜请求结果解析类<br>
 */
public final class RingShowRankingParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        BaseResult res = null;
        if (!TextUtils.isEmpty(jsonObject)) {
            JSONObject detayobject = JSONObject.parseObject(jsonObject);
            if (detayobject != null) {
                JSONObject obj = detayobject.getJSONObject("result");
                Q_RingShow_Ranking_Result result = new Q_RingShow_Ranking_Result();
                fillBaseResult(result,obj);
                if (detayobject.containsKey("sindex")) {
                    // sindex is kept as the raw string and is not parsed here.
                    result.mSindex = detayobject.getString("sindex");
                }
                if (detayobject.containsKey("rs")) {
                    JSONArray array = detayobject.getJSONArray("rs");
                    if (array != null) {
                        result.mRingShowList = new ArrayList<RingShowItem>();
                        for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
                            if (object != null) {
                                RingShowItem subItem = new RingShowItem(object);
                                result.mRingShowList.add(subItem);
                                // mIds gets one id per added show, in the same order, so index i
                                // in both lists names the same show. For example, rs [A, null, B]
                                // gives two shows and ids [A.id, B.id].
                                result.mIds.add(subItem.id);
                            }
                        }
                    }
                }
                res = result;
            }
        }
        return res;
    }
}
