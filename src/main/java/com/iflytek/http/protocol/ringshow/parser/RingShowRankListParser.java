/*
 * Parses a ranks response into a Q_rw_ranklist_Result. The optional "result" object supplies the
 * status fields, and each object in the "ranks" array becomes a RingShowColumn. Columns whose id
 * is blank are dropped, so every entry of mList has a non-blank id. mList stays unset when "ranks"
 * is absent or null, and it becomes an empty list when the array is present but empty.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.http.protocol.ringshow.response.Q_rw_ranklist_Result;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * 查询独立精灵栏目列表接口解析类
 * 
 */
public final class RingShowRankListParser extends JsonResultParser
{

    @Override
    protected final BaseResult parseResult(String str) {
        JSONObject item = JSONObject.parseObject(str);
        Q_rw_ranklist_Result result = new Q_rw_ranklist_Result();
        // Unlike the other parsers here, this one calls parseBaseResult only when the "result" key
        // exists.
        if(item.containsKey("result"))
        {
            JSONObject jresult = item.getJSONObject("result");
            parseBaseResult(result, jresult);
        }

        if(item.containsKey("ranks"))
        {
            JSONArray array = item.getJSONArray("ranks");
            if(null != array)
            {
                result.mList = new ArrayList<RingShowColumn>();
                // The double cast lets the raw JSONArray be iterated as JSONObject elements, so
                // each element is assumed to be a JSON object.
                for(JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) array)// alibaba jar包提供了，对应
                {
                    if(null != jsonObject)
                    {
                        RingShowColumn ringShowColumn = new RingShowColumn(jsonObject);
                        // Columns without an id are skipped rather than kept with a null id.
                        if(StringUtils.isNotBlank(ringShowColumn.id))
                        {
                            result.mList.add(ringShowColumn);
                        }
                    }
                }
            }
        }
        return result;
    }
}
