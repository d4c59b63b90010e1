package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads a page of the charts: the "result" block (status, paging), "nochange" ("1": the charts
 * did not change) and the "tops" array of charts.
 */
public class RankTopParser extends JsonResultParser
{
    @Override
    protected BaseResult parseResult(String text)
    {
        JSONObject root = JSONObject.parseObject(text);
        if (root == null)
        {
            return null;
        }
        RankTopResult result = new RankTopResult();
        fillBaseResult(result, root.getJSONObject("result"));
        result.nochange = root.getString("nochange");
        JSONArray tops = root.getJSONArray("tops");
        if (tops != null)
        {
            for (int i = 0; i < tops.size(); i++)
            {
                JSONObject o = tops.getJSONObject(i);
                if (o != null)
                {
                    result.tops.add(new RankTop(o));
                }
            }
        }
        return result;
    }
}
