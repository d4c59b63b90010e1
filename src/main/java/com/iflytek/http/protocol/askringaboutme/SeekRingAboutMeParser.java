package com.iflytek.http.protocol.askringaboutme;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the answer to SeekRingAboutMeRequest: the status in "result" and the user's seek-ring
 * requests, newest first, in the array "asks".
 */
public final class SeekRingAboutMeParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String json)
    {
        JSONObject rootJson = JSONObject.parseObject(json);
        SeekRingAboutMeResult r = new SeekRingAboutMeResult();
        fillBaseResult(r, rootJson.getJSONObject("result"));
        JSONArray asks = rootJson.getJSONArray("asks");
        if (asks != null)
        {
            for (int i = 0; i < asks.size(); i++)
            {
                JSONObject ask = asks.getJSONObject(i);
                if (ask != null)
                {
                    r.myAsks.add(new MyAsk(ask));
                }
            }
        }
        return r;
    }
}
