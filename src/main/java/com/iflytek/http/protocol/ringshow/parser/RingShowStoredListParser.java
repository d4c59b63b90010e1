/*
 * Parses a stored ring show list into Q_rs_storedlist_Result. Status comes from "result" via
 * parseBaseResult. Then each non-null object in the "rs" array becomes a RingShowItem through its
 * JSON constructor, in array order. Unlike the rank list parser, no entry is filtered by id.
 * mRingShowList is left unset when "rs" is missing or null, and it is empty for an empty array.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_rs_storedlist_Result;

import java.util.ArrayList;

/**
 * 独立精灵列表接口解析类
 * 
 */
public final class RingShowStoredListParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String str) { // str是整个的JSON字符串
        JSONObject item = JSONObject.parseObject(str); // 第一层的{}当中指定的字段
        JSONObject jresult = item.getJSONObject("result");

        Q_rs_storedlist_Result result = new Q_rs_storedlist_Result();
        parseBaseResult(result, jresult);

        if(item.containsKey("rs")) // 解析要求字段
        {
            JSONArray array = item.getJSONArray("rs");
            if(null != array)
            {
                result.mRingShowList = new ArrayList<RingShowItem>();
                // The cast assumes each array element is a JSON object; null elements are skipped
                // below.
                for(JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) array)// alibaba jar包提供了，对应
                {
                    if(null != jsonObject)
                    {
                        RingShowItem ringshow = new RingShowItem(jsonObject); // 对应JsonObject中的属性，若有新的字段添加，需要现在对象中添加var字段，然后再在对应的构造方法里添加解析语句
                        result.mRingShowList.add(ringshow);
                    }
                }
            }
        }
        return result;
    }
}
