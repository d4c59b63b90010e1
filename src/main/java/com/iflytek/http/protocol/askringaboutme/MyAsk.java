package com.iflytek.http.protocol.askringaboutme;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

import java.io.Serializable;

/**
 * A seek-ring request that concerns the user: the request, its (best) answer, and how it concerns
 * the user (mAskType: "1" asked by the user, "2" answered by the user). JSON keys: asktype,
 * askring, answer.
 */
public class MyAsk implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String mAskType;
    public QueryAskRingListResult.AskRingItem mAskRingItem;
    public QueryAskRingListResult.AnswerInfo mAnswerInfo;

    public MyAsk()
    {
    }

    public MyAsk(JSONObject obj)
    {
        mAskType = obj.getString("asktype");
        JSONObject ask = obj.getJSONObject("askring");
        if (ask != null)
        {
            mAskRingItem = new QueryAskRingListResult.AskRingItem(ask);
        }
        JSONObject answer = obj.getJSONObject("answer");
        if (answer != null)
        {
            mAnswerInfo = new QueryAskRingListResult.AnswerInfo(answer);
        }
    }
}
