/*
 * Turns the JSON text of a theme page into a DiyThemeResult: base fields from result, then one
 * DiyTheme per non-null themes entry, in array order.
 */
package com.iflytek.http.protocol.diysquare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the answer to DiyThemeRequest: the "result" block (status, paging) and the "themes"
 * array, each entry read by DiyTheme(JSONObject).
 */
public class DiyThemeParser extends JsonResultParser
{
    @Override
    protected BaseResult parseResult(String text)
    {
        JSONObject root = JSONObject.parseObject(text);
        // Text that parses to no object yields null, not an empty result.
        if (root == null)
        {
            return null;
        }
        DiyThemeResult result = new DiyThemeResult();
        fillBaseResult(result, root.getJSONObject("result"));
        JSONArray items = root.getJSONArray("themes");
        // Without a themes array the page has no themes but keeps its base fields.
        if (items != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                JSONObject o = items.getJSONObject(i);
                if (o != null)
                {
                    result.mDiyThemes.add(new DiyTheme(o));
                }
            }
        }
        return result;
    }
}
