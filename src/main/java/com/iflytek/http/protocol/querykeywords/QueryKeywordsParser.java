/*
 * Builds a QueryKeywordsResult. Status comes from "result", or from the root if that object is
 * missing. Each "keywords" element is read as a string and passed to addKeyword.
 */
package com.iflytek.http.protocol.querykeywords;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the hot search words: the "result" member and the words ("keywords", an array of text).
 */
public final class QueryKeywordsParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String json)
    {
        JSONObject obj = JSONObject.parseObject(json);
        if (obj == null)
        {
            return null;
        }
        QueryKeywordsResult result = new QueryKeywordsResult();
        JSONObject resultObj = obj.getJSONObject("result");
        fillBaseResult(result, resultObj != null ? resultObj : obj);
        JSONArray array = obj.getJSONArray("keywords");
        if (array != null)
        {
            for (int i = 0; i < array.size(); i++)
            {
                // addKeyword drops null or blank words and trims the rest, so [" ring ", ""]
                // yields just "ring".
                result.addKeyword(array.getString(i));
            }
        }
        return result;
    }
}
