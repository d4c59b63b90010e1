package com.iflytek.http.protocol.addoneask;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/**
 * Reads the answer to AddOneAskRequest: the status in "result", the posted request in "askring"
 * and the user's gold coins left in "remain".
 */
public final class AddOneAskParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String json)
    {
        JSONObject root = JSONObject.parseObject(json);
        AddOneAskResult r = new AddOneAskResult();
        fillBaseResult(r, root.getJSONObject("result"));
        JSONObject ask = root.getJSONObject("askring");
        if (ask != null)
        {
            r.mAskRingItem = new QueryAskRingListResult.AskRingItem(ask);
        }
        r.mRemainRewards = root.getString("remain");
        return r;
    }
}
