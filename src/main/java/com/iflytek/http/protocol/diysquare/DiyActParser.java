/*
 * Turns the JSON text of the activity list into a DiyActResult, taking base fields from result and
 * adding one DiyAct per non-null acts entry, in array order.
 */
package com.iflytek.http.protocol.diysquare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the answer to DiyActRequest: the "result" block (status, paging) and the "acts"
 * array, each entry read by DiyAct(JSONObject).
 */
public class DiyActParser extends JsonResultParser
{
    @Override
    protected BaseResult parseResult(String text)
    {
        JSONObject root = JSONObject.parseObject(text);
        if (root == null)
        {
            // Text that parses to no object gives a null result, not an empty DiyActResult.
            return null;
        }
        DiyActResult result = new DiyActResult();
        fillBaseResult(result, root.getJSONObject("result"));
        JSONArray items = root.getJSONArray("acts");
        if (items != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                JSONObject o = items.getJSONObject(i);
                // Null entries are skipped, so the list can be shorter than the array.
                if (o != null)
                {
                    result.mDiyActs.add(new DiyAct(o));
                }
            }
        }
        return result;
    }
}
