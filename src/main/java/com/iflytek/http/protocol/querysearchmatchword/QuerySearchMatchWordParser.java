package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the reply of {@link QuerySearchMatchWordRequest}: the status in "result", and the matching
 * words in "words", each a text ("w") or a song ("song") with its singer ("singer"). The reply is
 * tied to the word asked for, so late replies can be told from the current one.
 */
public class QuerySearchMatchWordParser extends JsonResultParser
{
    private final String mKeyWord;

    public QuerySearchMatchWordParser(String keyWord)
    {
        mKeyWord = keyWord;
    }

    @Override
    protected BaseResult parseResult(String json)
    {
        JSONObject root = JSONObject.parseObject(json);
        if (root == null)
        {
            return null;
        }
        QuerySearchMatchWordResult r = new QuerySearchMatchWordResult();
        JSONObject result = root.getJSONObject("result");
        fillBaseResult(r, result != null ? result : root);
        r.mKeyWord = root.containsKey("keyword") ? root.getString("keyword") : mKeyWord;
        JSONArray words = root.getJSONArray("words");
        if (words != null)
        {
            for (int i = 0; i < words.size(); i++)
            {
                Object o = words.get(i);
                if (o instanceof JSONObject)
                {
                    JSONObject w = (JSONObject) o;
                    String text = w.getString("w");
                    r.addTip(new SearchKey(text != null ? text : w.getString("song"), w.getString("singer"),
                            w.getString("song")));
                }
                else if (o != null)
                {
                    r.addTip(new SearchKey(o.toString()));
                }
            }
        }
        return r;
    }
}
